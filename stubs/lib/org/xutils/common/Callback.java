package org.xutils.common;

/**
 * Stand-in for xUtils3's Callback: the CommonCallback the app implements for HTTP replies, and
 * CancelledException (CommonCallback extends Callback so implementors name it unqualified).
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
