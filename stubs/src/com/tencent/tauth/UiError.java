// Stand-in for the QQ open SDK's UiError: the error a failed QQ call reports (this stand-in reports none).
package com.tencent.tauth;

/**
 * No errorCode, errorMessage or errorDetail fields here, unlike the QQ SDK's UiError.
 */
public class UiError {
}
