// Stand-in for the WA SDK (served by no registry here): the result of its calls.
package com.wa.sdk.common.model;

public class WAResult {
}
