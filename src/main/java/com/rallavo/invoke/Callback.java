package com.rallavo.invoke;

/**
 * Receives a result that comes later. The engine's script bridge hands its implementation in.
 */
public interface Callback {
	void call(Object result);
}
