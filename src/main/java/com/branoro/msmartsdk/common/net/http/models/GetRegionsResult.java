package com.branoro.msmartsdk.common.net.http.models;

/**
 * {"list":[…]}: regions of the after-sales service.
 */
public class GetRegionsResult extends CodeNameListResult {
}
