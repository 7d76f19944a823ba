/*
 * Implements HuaweiHelper.RealNameCallback with an empty body, so it adds no behaviour of its own.
 */
package com.ixtafen.tj.findsister

import union.huawei.HuaweiHelper

internal class EmptyRealNameCallback : HuaweiHelper.RealNameCallback
