package com.branoro.msmartsdk.common.net.http.models;

/**
 * {"list":[…]}: items of the after-sales service.
 */
public class ServiceItemGetResult extends CodeNameListResult {
}
