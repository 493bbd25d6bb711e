/*
 * Lists the two possible results of placing an order.
 */
package com.ixnelio.t2o.utils;

/**
 * 下单结果
 */
public enum OrderWord {
	SUCCESS,
    FAIL
}
