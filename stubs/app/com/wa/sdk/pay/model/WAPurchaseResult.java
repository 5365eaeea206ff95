// Stand-in for the WA SDK (served by no registry here): the result of a purchase.
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

public class WAPurchaseResult extends WAResult {
}
