package app.status.store

/**
 *  带名称的状态池
 */
class TaggedStatusPool(val tag: String) : MapStatusPool()
