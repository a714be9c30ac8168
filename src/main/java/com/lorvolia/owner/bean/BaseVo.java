package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * Base of the report value objects.
 */
public class BaseVo implements Serializable {
}
