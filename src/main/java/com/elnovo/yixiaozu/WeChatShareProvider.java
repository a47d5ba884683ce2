/*
 * FileProvider subclass with no added code, used only through its inherited behaviour.
 */
package com.elnovo.yixiaozu;

import androidx.core.content.FileProvider;

public class WeChatShareProvider extends FileProvider {
}
