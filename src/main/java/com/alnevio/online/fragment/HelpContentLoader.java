/*
 * Background thread that fetches the help or level page for UsingHelpFragment and posts the
 * outcome back as either a HelpContentShowTask or a HelpLoadErrorTask.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Envelope;
import com.alnevio.online.utils.FeatureUtils;
import com.alnevio.online.utils.StringUtils;

/**
 * 异步加载载帮助或等级规范内容
 * 
 *
 */
class HelpContentLoader extends Thread {

	UsingHelpFragment fragment;
	
	HelpContentLoader(UsingHelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {

		Envelope envelope = null;
		String html;
		if (fragment.type.equals("help")) {
			envelope = FeatureUtils.getHelpEnvelope("1.2.1");
		} else if (fragment.type.equals("level")) {			
			envelope = FeatureUtils.getLevelEnvelope("1.2.1");
		} else {
			// Any other type posts nothing, so the fragment's progress bar stays as it was.
			return;
		}
		html = (String) envelope.getData();
		
		if (StringUtils.isEmpty((CharSequence) html)) {
			fragment.post(new HelpLoadErrorTask(this));
		} else {
			fragment.post(new HelpContentShowTask(this, html));
		}
	}
}
