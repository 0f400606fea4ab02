/*
 * Base presenter that binds a view, issues RxJava network requests through API services taken from
 * NetWorkManager, and cancels them when the view goes away. attachView must run first: it stores
 * the view, derives a Context from it, and fills the three lateinit API fields, which throw if
 * read before that. Requests take one of two paths: subscriber-based calls are collected in a
 * lazily created CompositeDisposable, while BaseObserver calls are kept in a list. detachView
 * disposes both, clears the view and context, and leaves the presenter ready to be attached again.
 */
package com.zendavia.cloudtech.net

import android.app.Activity
import android.app.Service
import android.content.Context
import androidx.fragment.app.Fragment
import c3.BdyApi
import com.core.network.callback.IView
import com.core.network.exception.ApiException
import com.core.network.response.Response
import com.core.network.response.ResponseTransformer
import com.core.network.schedulers.BaseObserver
import com.core.network.schedulers.CommonSubscriber
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class IPresenter<T : IView> {

    //view
    @JvmField
    protected var mView: T? = null

    /**
     * Stays null until attachView sees an Activity, Fragment or Service; it is handed to each
     * BaseObserver at the moment that observer is added.
     */
    private var mContext: Context? = null

    private val baseObservers = ArrayList<BaseObserver<*>>()

    //请求管理
    private var mDisposable: CompositeDisposable? = null

    // ########## 请求 API ###########
    lateinit var mBaseApi: BdyApi

    lateinit var mCenterApi: DlyApi

    lateinit var mNetBoomApi: NetBoomApi

    companion object {
        private const val TAG = "IPresenter"
    }


    /**
     * 初始化请求容器
     */
    private fun initCompositeDisposable() {
        if (mDisposable == null) {
            mDisposable = CompositeDisposable()
        }
    }

    private fun initApis() {
        // This runs again on every attachView, so a type chosen earlier through setApiType falls
        // back to 0; call setApiType after attaching.
        mBaseApi = NetWorkManager.instance().getBaseService(0) //默认走基础接口

        mCenterApi = NetWorkManager.instance().getMyService();

        mNetBoomApi = NetWorkManager.instance().getNetBoomService();
    }

    /**
     * 释放
     */
    private fun unDispose() {
        // mDisposable is reset after dispose, so the next request creates a new container.
        mDisposable?.dispose()
        mDisposable = null
    }

    /**
     * 添加请求
     */
    fun addDisposable(disposable: Disposable) {
        initCompositeDisposable()
        // Non-null here because the line above creates a new container whenever unDispose has
        // cleared the old one.
        mDisposable!!.add(disposable)
    }


    /**
     * 使用 ObServer 请求网络
     * @param observable
     * @param mBaseObserver
     */
    fun <T> addHttpObserver(
        observable: Observable<Response<T>>,
        mBaseObserver: BaseObserver<T>
    ) {
        // These requests never enter mDisposable; every observer is kept so detachView can
        // cancel them all.
        baseObservers.add(mBaseObserver)
        // Takes the context as it stands now, so an observer added before attachView gets null.
        mBaseObserver.setContent(mContext)

        observable.compose(ResponseTransformer.rxSchedulerHelper<Response<T>>())
            .subscribe(mBaseObserver)
    }

    /**
     * 使用 subscribe 请求网络
     * @param observable
     * @param commonSubscriber
     */
    fun <T> addHttpSubscribe(
        observable: Observable<*>,
        commonSubscriber: CommonSubscriber<T>
    ) {
        // DlyApi declares its responses with nullable type arguments; the subscribers name them without
        @Suppress("UNCHECKED_CAST")
        val disposable: Disposable = (observable as Observable<T>).compose(ResponseTransformer.rxSchedulerHelper<T>())
            .subscribeWith(commonSubscriber) as Disposable
        // Unlike addHttpSubscribeWith, this path does not give the subscriber the view.
        addDisposable(disposable)
    }

    /**
     * 使用 subscribe 请求网络
     * @param observable
     * @param commonSubscriber CommonSubscriber
     * @param <T> 泛型
     */
    fun <T> addHttpSubscribeWith(
        observable: Observable<Response<T>>,
        commonSubscriber: CommonSubscriber<Response<T>>
    ) {
        initCompositeDisposable()
        commonSubscriber.setBaseView(mView)
        mDisposable!!.add(
            observable
                .compose(ResponseTransformer.rxSchedulerHelper<Response<T>>())
                .subscribeWith(commonSubscriber) as Disposable
        )
    }


    fun attachView(view: IView) {
        // Unchecked cast: a view that is not really a T passes here and fails only where mView is
        // later used as T.
        mView = view as T
        // Views of any other kind leave the previous mContext in place.
        if (view is Activity) {
            mContext = view
        } else if (view is Fragment) {
            // A Fragment that is not attached to a host yields a null context here.
            mContext = view.context
        } else if (view is Service) {
            mContext = view
        }
        initApis()
    }

    fun detachView() {
        // Both request paths are cancelled before the view and context references are dropped.
        unDispose()
        for (observer in baseObservers) {
            observer.unDispose()
        }
        baseObservers.clear()
        mView = null
        mContext = null
    }

    /**
     * 判断请求结果是否正确
     */
    fun requestIsOk(e: ApiException?): Boolean {
        // Elvis binds tighter than ==, so this reads (code ?: 0) == 200: code 200 gives true,
        // while a null exception gives 0 and therefore false.
        return e?.code ?: 0 == 200
    }

    /**
     * 设置请求类型
     */
    fun setApiType(apiServiceType: Int) {
        // Replaces only the base service; the other two APIs stay as attachView set them.
        mBaseApi = NetWorkManager.instance().getBaseService(apiServiceType)
    }

    fun getMContext(): Context? {
        return mContext
    }

    fun setMContext(context: Context?) {
        this.mContext = context
    }

    fun getMView(): T? {
        return mView
    }

    fun setMView(mView: T?) {
        this.mView = mView
    }
}
