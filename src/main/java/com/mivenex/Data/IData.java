/*
 * Empty interface that declares no methods.
 */
package com.mivenex.Data;

public interface IData {
}
