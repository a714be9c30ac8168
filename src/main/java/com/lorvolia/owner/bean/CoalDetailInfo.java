/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.lorvolia.owner.bean;

public class CoalDetailInfo {
}
