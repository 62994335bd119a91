/*
 * Builds and reads cue mentions whose payload has the form "uid:name". containsSelfCue walks every
 * open tag and takes the text up to the next close tag. It reads the second part with getCueName
 * and compares it with the logged-in user id, ignoring case. buildCueTag formats the first part
 * through CUE_PREFIX_FORMAT. Every helper goes through splitCue, so a payload without a colon
 * gives null from both getters.
 */
package com.velreren.youxi.business.chat.cue;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;

/**
 * CUE内容工具
 */
public class CueUtils {

	/**
	 * 检测所给消息是不是包含 Cue Me
	 * @param text	要检测的消息
	 * @return 是否包含
	 */
	public static boolean containsSelfCue(@NonNull String text){
		boolean findCue = false;
		int cueOpenTagIndex = -1;
		// Each search starts one past the previous match, so every open tag is visited once, and
		// the loop ends when indexOf returns -1.
		while ((cueOpenTagIndex = text.indexOf(CueConstants.CUE_OPEN_TAG, cueOpenTagIndex + 1)) >= 0) {
			if (cueOpenTagIndex + 1 < text.length()) {

				// The search starts at this open tag, so the nearest close tag after it bounds the
				// payload; a missing close tag gives -1 and fails the check below.
				int cueCloseTagIndex = text.indexOf(CueConstants.CUE_CLOSE_TAG, cueOpenTagIndex);

				// 标签内容从开标签位置后第6个字符开始
				if (cueCloseTagIndex > cueOpenTagIndex + 6) {
					String cueText = text.substring(cueOpenTagIndex + 6, cueCloseTagIndex);
					// todo: 确认一下accountMarkName是不是正确
					String accountName = CueUtils.getCueName(cueText);
					// findCue is overwritten for each tag, but the break stops at the first match,
					// so the result is true if any tag matches.
					findCue = (!CommonUtils.isNullOrEmpty(accountName) && accountName.equalsIgnoreCase(LoginManager.getUserId()));
					if (findCue) {
						break;
					}
				}
			}
		}
		return findCue;
	}

	/**
	 * 构建cue标签
	 * @param accountName accountName:accountMarkName
	 * @return cue accountName
	 */
	public static String buildCueTag(@NonNull String accountName){
		return String.format(CueConstants.CUE_PREFIX_FORMAT, getCueUid(accountName));
	}

	/**
	 * 获取accountName:accountMarkName中的accountName部分
	 * @param cueName accountName:accountMarkName
	 * @return accountName
	 */
	public static String getCueUid(@NonNull String cueName){
		String[] results = splitCue(cueName);
		// Needs at least two parts: "42:Bob" gives "42", while "42" alone gives null.
		return results != null && results.length > 1 ? results[0] : null;
	}

	/**
	 * 获取accountName:accountMarkName中的accountMarkName部分
	 * @param cueName accountName:accountMarkName
	 * @return accountMarkName
	 */
	public static String getCueName(@NonNull String cueName){
		String[] results = splitCue(cueName);
		// Same rule; for "42:Bob:x" only "Bob" is returned.
		return results != null && results.length > 1 ? results[1] : null;
	}

	/**
	 * 拆分accountName:accountMarkName为数组
	 * @param cueName accountName:accountMarkName
	 * @return [accountName, accountMarkName]
	 */
	public static String[] splitCue(@NonNull String cueName){
		// String.split takes a regex and drops trailing empty strings, so "42:" gives ["42"] and
		// both getters return null.
		return cueName.split(":");
	}
}
