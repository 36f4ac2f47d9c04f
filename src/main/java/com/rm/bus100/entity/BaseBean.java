/*
 * Empty base that makes every entity subclass Serializable.
 */
package com.rm.bus100.entity;

import java.io.Serializable;

public abstract class BaseBean implements Serializable{
}
