package com.tencent.tauth;

/**
 * Stand-in for the Tencent SDK's UiError: the error an IUiListener is told of. The local
 * stand-ins never fail, so none is made.
 */
public class UiError {
}
