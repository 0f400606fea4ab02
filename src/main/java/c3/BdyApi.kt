package c3

/**
 * Retrofit service of the cloud-phone host (Contact.bdyUrl), built by
 * NetWorkManager.getBaseService and kept as IPresenter.mBaseApi. The app calls none of its
 * endpoints yet, so it declares none.
 */
interface BdyApi
