/*
 * Holds the endpoint URLs that the card, sheet and storage features call, each built once, when
 * the class loads, by appending a path to the shared API base URL from the common module.
 */
package com.velreren.dit.constants;

public class ApiUrls {
    /**
     * Read when this class initializes, and every field below is concatenated from it at that
     * moment, so assigning baseUrl later leaves the other URLs on the old base.
     */
    public static String baseUrl = com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl;
    public static String cardStorageUrl = baseUrl + "shoot/storage/card";
    public static String todoTaskUrl = baseUrl + "shoot/todo/task";
    public static String sheetCreateUrl = baseUrl + "shoot/sheet/create";
    public static String sheetListUrl = baseUrl + "shoot/sheet/list";
    public static String cardApplyUrl = baseUrl + "shoot/card/apply";
    /**
     * cardApplyUrl, cardApplyAltUrl and cardApplyDefaultUrl resolve to the same path.
     */
    public static String cardApplyAltUrl = baseUrl + "shoot/card/apply";
    public static String cardApplyDefaultUrl = baseUrl + "shoot/card/apply";
    public static String cardApplyStatusUrl = baseUrl + "shoot/card/apply/status";
    public static String cardDetailUrl = baseUrl + "shoot/card/detail";
    public static String receiptExportUrl = baseUrl + "shoot/export/card/receipt";
    public static String issuanceExportUrl = baseUrl + "shoot/export/card/issuance";
    public static String retrieveCardDetailUrl = baseUrl + "shoot/retrieve/card/detail";
    /**
     * Ends with a slash, so an id appended directly gives, e.g. for id 42, shoot/sheet/delete/42.
     */
    public static String sheetDeleteUrl = baseUrl + "shoot/sheet/delete/";
    public static String sheetUrl = baseUrl + "shoot/sheet";
    public static String cameraUrl = baseUrl + "shoot/storage/camera";
    public static String cameraCardUrl = baseUrl + "shoot/storage/camera/card";
	public static String cardCollectorUrl = baseUrl + "shoot/card/collector";
    public static String retiredCardDetailUrl = baseUrl + "shoot/retired/card/detail";
    public static String storageCardDetailUrl = baseUrl + "shoot/storage/card/detail";
}
