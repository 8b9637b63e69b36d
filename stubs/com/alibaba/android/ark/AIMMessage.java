// Stands in for the IM SDK's message.
package com.alibaba.android.ark;

public class AIMMessage {
}
