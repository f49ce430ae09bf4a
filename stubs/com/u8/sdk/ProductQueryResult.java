/*
 * Part of the channel SDK stand-in: a product the channel's store answers with. The stand-in has
 * no store, so none is ever made.
 */
package com.u8.sdk;

public class ProductQueryResult {
}
