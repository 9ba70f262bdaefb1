package com.galvalix.common.exception;

/**
 * The server requires a newer app version.
 */
public class ForceUpdateException extends Exception {
}
