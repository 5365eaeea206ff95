// Stand-in for the WA SDK (served by no registry here): the result of an inventory query.
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

public class WASkuResult extends WAResult {
}
