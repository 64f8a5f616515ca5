// Stand-in for xUtils' HttpHandler: one request on a background thread, its state, and its
// callbacks delivered on the main thread until it is cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	/**
	 * Cancelling only sets the state in this stub, which the copy loop and each posted callback
	 * check; xUtils also aborts the request in progress.
	 */
	public void cancel() {
		state = State.CANCELLED;
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	private void deliver(final State next, final Runnable call) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED) {
					state = next;
					call.run();
				}
			}
		});
	}

	public void started() {
		deliver(State.STARTED, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
	}

	public void loading(final long total, final long current) {
		deliver(State.LOADING, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	public void succeeded(final T result) {
		deliver(State.SUCCESS, new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	public void failed(final HttpException error) {
		deliver(State.FAILURE, new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
