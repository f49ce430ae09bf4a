package com.mk.overseas.sdk.entity;

import java.io.Serializable;

/**
 * Base of the SDK's data objects.
 */
public class MKBaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
