package com.welremex.pulpfun.cn.dom;

import com.welremex.pulpfun.cn.domain.UserToken;

/** The login answer: data holds phone, token and userId. */
public class LoginDom extends BaseDom<UserToken> {
}
