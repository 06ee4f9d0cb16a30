package com.welremex.pulpfun.cn.dom;

import com.welremex.pulpfun.cn.domain.UserToken;

/** The VIP info answer: data holds userId, vipDays and vipRetainDays. */
public class VipDom extends BaseDom<UserToken> {
}
