package com.branoro.msmartsdk.common.net.http.models;

/**
 * {"list":[…]}: product types of the after-sales service.
 */
public class GetProductTypeResult extends CodeNameListResult {
}
