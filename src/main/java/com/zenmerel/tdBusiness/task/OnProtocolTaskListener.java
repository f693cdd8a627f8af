/*
 * Callback that receives each parser once its request has been parsed.
 */
package com.zenmerel.tdBusiness.task;

import com.zenmerel.tdBusiness.parser.BasicParser;

public interface OnProtocolTaskListener {

	public void onPostExecute(BasicParser parser);
}
