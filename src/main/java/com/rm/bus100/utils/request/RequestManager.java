package com.rm.bus100.utils.request;

import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;

/**
 * 网络请求管理器
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * The manager holds no state; every call just queues a new task.
     */
    public static RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

	/**
	 * 公共请求网络数据
	 * 
	 * @param method     请求方式
	 *            {@link HttpRequestTask#METHOD_GET}、{@link HttpRequestTask#METHOD_POST}
	 * @param url 请求地址
	 * @param bean 请求Bean
	 *            对象，传递此对象，会将对象转换为name=value格式的参数
	 * @param cls 解析返回数据对应的Bean
	 * @param caller 调用者
	 */
    public void sendRequest(int method, String url, BaseRequestBean bean,
            Class<? extends BaseResponseBean> cls, Object caller) {
        // A method other than METHOD_GET or METHOD_POST still runs, and ends in a failure event
        // for the caller.
        TaskExecutor.execute(new HttpRequestTask(method, url, bean, cls,
                caller));
    }

    public void sendAdtRequest(String url, BaseRequestBean bean, Class<?> cls, Object caller) {
        // Always a POST. cls must be OrderChangBean or a subclass to satisfy PostTask's casts.
        TaskExecutor.execute(new PostTask(url, bean, cls, caller));
    }

}
