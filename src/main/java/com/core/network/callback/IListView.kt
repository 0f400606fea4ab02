package com.core.network.callback

/**
 * A screen with a paged list: refresh asks for the first page, load-more for the next one.
 */
interface IListView : IView {
    fun requestData(isRefresh: Boolean)
}
