/*
 * Holds one request's result value, which is null until setResult is called.
 */
package net.dorlevik.zhzx.utils.communication;

/**
 * 一次请求的结果：服务器返回的内容
 */
public class RequestResult<T> {

	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
