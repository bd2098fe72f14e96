/*
 * Wraps each action call and catches a BizException raised on a page request, meaning one whose
 * URI ends with the configured htm suffix. It turns that exception into a forward to
 * /exception.htm, with the error details stored as request attributes. For any other URI the same
 * exception is rethrown unchanged to the caller of invoke. Exceptions of other types are not
 * caught here and propagate as thrown by the chain.
 */
package com.melmeren.cube.client.xhorn.handler;

import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.sagahl.horn.bean.RequestMapping;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.filter.RequestContextFilter;
import com.sagahl.horn.interceptor.ActionInterceptor;
import com.sagahl.horn.interceptor.InterceptorChain;
import com.sagahl.horn.request.context.RequestContext;
import com.sagahl.horn.view.http.ForwardView;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * <p>
 *     AOP Action Interceptor
 * </p>
 * <p>
 *     Description: BizException 拦截器，主要是页面显示层错误处理
 * </p>
 *
 */
@Component
public class BizExceptionActionInterceptor implements ActionInterceptor
{

    @HornBeanProperties("response.out.charset")
    String charset = "UTF-8";

    /**
     * Read from the result.htm.suffix property, defaulting to .htm; it decides which requests
     * count as pages.
     */
    @HornBeanProperties("result.htm.suffix")
    String htmSuffix = ".htm";


    @Override
    public Object invoke(InterceptorChain chain, RequestMapping requestMapping, Object[] params) throws Throwable
    {
        try
        {
            return chain.invoke(params);
        }
        catch (BizException be)
        {

            RequestContext requestContext = RequestContextFilter.getCurrentRequestContext();
            HttpServletRequest request = requestContext.getRequest();
            if (request.getRequestURI().endsWith(htmSuffix))
            {

                // These attributes are set even when the values are null, so the error page can
                // test for them; msg is added only when the message is non-empty.
                request.setAttribute("retCode", be.getReturnCode());
                request.setAttribute("errNo", be.getErrNo());
                request.setAttribute("errInfo", be.getErrInfo());
                if(CommonUtils.isNotEmpty(be.getErrInfo())) {
                    request.setAttribute("errInfo", be.getErrInfo());
                }
                if(CommonUtils.isNotEmpty(be.getMessage())) {
                    request.setAttribute("msg", be.getMessage());
                }
                return ForwardView.FORWARD_KEY + "/exception.htm";

            }
            else {

                throw be;
            }
        }
    }

    @Override
    public int getOrder() {
        // Fixed position of this interceptor relative to the others in the chain.
        return 200;
    }
}
