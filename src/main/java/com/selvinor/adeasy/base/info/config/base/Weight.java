/*
 * Implemented by both PlatformConfig and AdParameter; each returns its own weight and group.
 */
package com.selvinor.adeasy.base.info.config.base;

/**
 * Something that can be picked at random by weight within its platform group.
 */
public interface Weight {

    int getWeight();

    String getGroup();
}
