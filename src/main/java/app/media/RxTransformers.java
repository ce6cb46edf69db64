package app.media;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.ServerException;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The transformers that the presenters compose into their streams. Two kinds:
 * thread switching (work on the io scheduler, results on the main thread; the code names it
 * applySchedulers, ioToMain, ioMain, ioToMainThread, applyIoSchedulers, rxSchedulerHelper, schedulers,
 * applyMainSchedulers, backgroundToMain, ioSchedulers, applyListSchedulers), and unwrapping a server
 * answer (BaseResponse&lt;T&gt; to its data; a status other than 1 becomes a ServerException carrying
 * the server's message and status: handleResult, applyResultCheck, ioToMainThreadWithHandler,
 * handleErrors, unwrapResponse, applyErrorHandling, applyFilter).
 */
public class RxTransformers {

    private static final ObservableTransformer<Object, Object> IO_TO_MAIN =
            upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    private static final ObservableTransformer<Object, Object> IO_ONLY =
            upstream -> upstream.subscribeOn(Schedulers.io());

    @SuppressWarnings("unchecked")
    private static <T> ObservableTransformer<T, T> ioToMainOf() {
        return (ObservableTransformer<T, T>) (ObservableTransformer<?, ?>) IO_TO_MAIN;
    }

    /** Unwraps one answer: its data when status is 1, else a ServerException(msg, status). */
    private static <T> Observable<T> unwrap(BaseResponse<T> response) {
        if (response.getStatus() != 1) {
            return Observable.error(new ServerException(response.getMsg(), response.getStatus()));
        }
        if (response.getData() == null) {
            return Observable.error(new ServerException("返回数据为空", response.getStatus()));
        }
        return Observable.just(response.getData());
    }

    private static <T> ObservableTransformer<BaseResponse<T>, T> unwrapOf() {
        return upstream -> upstream.flatMap(RxTransformers::unwrap);
    }

    // ---- thread switching ----

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> schedulers() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> applyMainSchedulers() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> backgroundToMain() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> ioSchedulers() {
        return ioToMainOf();
    }

    public static <T> ObservableTransformer<T, T> applyListSchedulers() {
        return ioToMainOf();
    }

    /** Work and results both off the main thread (nothing on screen waits for them). */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> applyBackgroundSchedulers() {
        return (ObservableTransformer<T, T>) (ObservableTransformer<?, ?>) IO_ONLY;
    }

    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> applyIoSchedulersOnly() {
        return (ObservableTransformer<T, T>) (ObservableTransformer<?, ?>) IO_ONLY;
    }

    public static <T> FlowableTransformer<T, T> flowableIoToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // ---- unwrapping BaseResponse ----

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> applyResultCheck() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> ioToMainThreadWithHandler() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleErrors() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> unwrapResponse() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> applyErrorHandling() {
        return unwrapOf();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> applyFilter() {
        return unwrapOf();
    }
}
