/*
 * Opens an HttpURLConnection to a PluginRequest's configured URL, picks a task class from the
 * request config and runs it. A config without a body gets PlainRequestTask, a streamed body gets
 * StreamRequestTask, and any other body gets FormRequestTask. A malformed URL or an I/O error is
 * reported to the request through notifyError. When that happens before a task is built, the
 * method returns null, so callers must check the result.
 */
package com.dorrafen.http;

import com.dorrafen.request.PluginRequest;
import com.dorrafen.request.RequestConfig;
import com.dorrafen.request.RequestErrors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRequestExecutor {
	public static <T> HttpTask execute(PluginRequest<T> request) {
		HttpTask task = null;
		try {
			RequestConfig config = request.getConfig();
			URL url = new URL(config.getUrl());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(20 * 1000);// 超时时间20,000毫秒
			connection.setReadTimeout(40 * 1000);// 读取超时40,000毫秒
			// hasBody is tested first, so isStream only matters for requests that carry a body.
			if (!config.hasBody()) {
				task = new PlainRequestTask<T>(request, connection);
			} else if (config.isStream()) {
				task = new StreamRequestTask<T>(request, connection);
			} else {
				task = new FormRequestTask<T>(request, connection);
			}
			task.execute();
		} catch (MalformedURLException e) {
			request.notifyError(RequestErrors.invalidUrl(request));
		} catch (IOException e) {
			request.notifyError(RequestErrors.networkError(request));
		}
		return task;
	}
}
