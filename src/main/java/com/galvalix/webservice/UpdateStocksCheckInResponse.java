package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

/**
 * Reply to UpdateStocksCheckIn: the change was made when it carries no error.
 */
public class UpdateStocksCheckInResponse extends BaseRestfulResponse {
}
