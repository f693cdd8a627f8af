/*
 * Decodes camera preview frames on its Looper's thread. Each decode message's frame is cropped to
 * a square near its centre, read by BarCode, and reported to CaptureActivity's handler. A result
 * that is one part of a multi-part group (bc.total above 0) is stored by index in resultList. Once
 * every part of the group being collected has arrived, joinResult merges them into bc.result and
 * the whole is reported as one success. curGruopId holds that group, or -1 when there is none, and
 * it and the stored parts are reset only when a success is sent.
 */
package com.zenmerel.tdBusiness.zxing.decoding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.zenmerel.barcode.BarCode;
import com.zenmerel.barcode.Cache;
import com.zenmerel.barcode.FileDao;
import com.zenmerel.barcode.MessageIDs;
import com.zenmerel.barcode.MyResult;
import com.zenmerel.tdBusiness.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Handles frames on its Looper's thread and posts outcomes to activity.handler: decode_failed means
 * no code, decode_succeeded a finished result, decode_jiegou progress text, and decode_change a part
 * from another group.
 */
final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;
	/**
	 * Created on the first frame and reused; its result fields are cleared at the start of each
	 * decode.
	 */
	public BarCode bc = null;
	/**
	 * New for each frame; sent with decode_succeeded and points at the shared bc.
	 */
	private MyResult mr = null;

	/**
	 * Maps a part index to a copy of that part's bytes; a repeated index overwrites, so size
	 * counts distinct parts.
	 */
	private Hashtable resultList = new Hashtable();
	public int curGruopId = -1;
	FileDao dao = null;
	/**
	 * Frame counter used only in debug dump names.
	 */
	private int iCount = 0;
	private Context context ;
	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MessageIDs.decode:
			// arg1 is the frame width and arg2 its height.
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case MessageIDs.quit:
			// Ends the message loop of the thread this handler runs on, so no later frames are
			// handled.
			Looper.myLooper().quit();
			break;
		}
	}

	public void putHashTable(Object k, Object v) {
		resultList.put(k, v);
	}

	public void clearHashTable() {
		resultList.clear();
	}


	private void decode(byte[] data, int width, int height) {
		boolean bStatus = false;
		iCount++;
		try { 
			if (bc == null) {
				bc = new BarCode();
			}
			mr = new MyResult();
			mr.bc = bc;
			mr.width = width;
			mr.height = height;

			bc.result = null;
			bc.success = false;
			bc.resultLength = 0;
			bc.version = 0;
		}catch(Exception e){

		}

			// square crop around the centre of the preview frame
			int leftX = width / 2 - width / 5;

			// With width 640 and height 480, leftX is 192; if dip2px gives 30, cropWidth is 286,
			// leftY 97, rightX 478 and rightY 383.
			int cropWidth =  width * 2 / 5 + Cache.dip2px(activity,15.0F);

			int leftY  = height / 2 - cropWidth / 2;
			int rightX = leftX + cropWidth;
			int rightY = leftY + cropWidth;

			// The length passed is width * height * 3 / 2, which is 460800 bytes for 640x480, the
			// size of a frame at 12 bits per pixel.
			bc.CutImage(data, width, height, (byte) 0x0a,
					width * height * 3 / 2, leftX, leftY, rightX, rightY);

			byte[] odata = bc.CutImageData;
			int owidth = bc.CutImageWidth;
			int oheight = bc.CutImageHeight;
			int osize = bc.CutImageSize;
			byte otype = bc.CutImageType;
			Log.e("Date","Date = "+ Cache.getStringDate());
			// Fills the result fields that were reset above.
			bc.getBarCodeResult(odata, owidth, oheight, otype, osize);

			try{
			// A frame counts as decoded only if bc.result is set and bc.success is true.
			if (null != bc.result) {
				bStatus = bc.success;
			}else{
				bStatus = false;
			}
			}catch(Exception e){
				bStatus = false;
			}
			// Raw cropped bytes are dumped to external storage only when Cache.FILE_RO is true;
			// write errors are ignored.
			boolean isDebugImg = Cache.FILE_RO;
			if (bStatus) { 
				if(isDebugImg)
				try {
					// Names carry OK or Err, the crop size and iCount; an existing file is deleted
					// first, so the append stream writes into an empty file.
					File f = new File("/sdcard/DebugImg"+Cache.getNowDate()+"_OK_WxH_"+ owidth + "X" + oheight+ "_"+ iCount +".bin");
					if(f.exists()){
						f.delete();
						f = new File("/sdcard/DebugImg"+Cache.getNowDate()+"_OK_WxH_"+ owidth + "X" + oheight+ "_"+ iCount +".bin");
					}
					FileOutputStream fo = new FileOutputStream(f, true);
					fo.write(odata);
					fo.close();
				} catch (Exception e) {
				} 
			} else {
				if(isDebugImg)
				try {
					File f = new File("/sdcard/DebugImg"+Cache.getNowDate()+"_Err_WxH_"+ owidth + "X" + oheight+ "_" + iCount +".bin");
					if(f.exists()){
						f.delete();
						f = new File("/sdcard/DebugImg"+Cache.getNowDate()+"_Err_WxH_"+ owidth + "X" + oheight+ "_"	+ iCount +".bin");
					}
					FileOutputStream fo = new FileOutputStream(f, true);
					fo.write(odata);
					fo.close();
				} catch (Exception e) {
				} 
			}

			if (bStatus) {
				// 0 reports a finished result, 1 progress on a group, and 2 a result outside the
				// group being collected.
				int sendMsg = 1; 
				if (bc.total>0) {
					if (curGruopId!=-1) {
						// A part of another group gets flag 2 and is not stored.
						if (bc.groupId == curGruopId) {
							putHashTable(bc.index, Arrays.copyOf(bc.result, bc.resultLength));
							// Complete once total distinct indexes are held; joinResult then reads
							// indexes 1..total.
							if (resultList.size()==bc.total){
								sendMsg =0;
								joinResult();
							}	
						}else{
							sendMsg = 2; 
						}
					}else{
						// The first part seen starts the group.
						curGruopId =  bc.groupId;
						putHashTable(bc.index, Arrays.copyOf(bc.result, bc.resultLength));
						if (resultList.size()==bc.total){
							sendMsg =0;
							joinResult();
						}
					}
				}else{
					// A single code seen while a group is in progress is reported as a change, not
					// as a result.
					if (curGruopId!=-1) {
						sendMsg = 2;
					}else{
						sendMsg = 0;
					}	
				} 
				// timeFlag is always 1 from this call.
				sendMSG(sendMsg,1);

			} else {
				Message msg = Message.obtain(activity.handler, MessageIDs.decode_failed);
				msg.sendToTarget(); 
			}
	}

	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\ufffd?   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Only flags 0, 1 and 2 send anything; timeFlag is passed as arg1 for decode_jiegou and
	 * decode_succeeded.
	 */
	public void sendMSG(int flag,int timeFlag) {  
		if (flag==1){
			try { 
				String had = "";
				String noHad = "";
				// Splits indexes 1..total into those held and those missing, each prefixed with a
				// separator, and substring(1) drops the leading character. If either list is
				// empty, substring throws and the catch drops the message.
				for (int i=1;i<=bc.total;i++) {
					if (resultList.containsKey(i)) { 
						had = had +"\ufffd?"+  i ;
					} else {
						noHad = noHad + "\ufffd?"+ i;
					} 
				}
				// Cleared on the activity before the progress text is sent.
				activity.isScanking = false; 
				StringBuffer sb = new StringBuffer(); 
				sb.append("\u626b\u63cf\u4e3a\u7ed3\u6784\u94fe\u63a5\u4fe1\u606f\uff0c\ufffd?\u5171\u6709");  
				sb.append(bc.total);  
				sb.append("\u4e2a\u7801\uff0c\u5f53\u524d\u5df2\u626b\u63cf\ufffd?");  
				sb.append(had.substring(1));  
				sb.append("\uff0c\u8fd8\u5269\u4e0b\ufffd?"); 
				sb.append(noHad.substring(1)); 
				sb.append("\u672a\u626b\u63cf\ufffd??"); 
				Message msg = Message.obtain(activity.handler, MessageIDs.decode_jiegou, sb.toString()); 
				msg.arg1 = timeFlag;
				msg.sendToTarget(); 
			}catch (Exception e) {
			}
		} else if(flag ==0){
			// Reset before reporting, so the next scan starts a new group.
			curGruopId = -1;
			clearHashTable();
			// For a group, mr.bc.result now holds the joined bytes.
			Message msg = Message.obtain(activity.handler, MessageIDs.decode_succeeded, mr);
			msg.arg1 = timeFlag;
			msg.sendToTarget();
		}else if (flag ==2) {
			Message msg = Message.obtain(activity.handler, MessageIDs.decode_change,bc);
			msg.sendToTarget();
		}
	}

	/**
	 * Joins parts, stored without their closing NUL, in index order, and keeps one byte at the end
	 * as a single code's result has. For example, 10, 7 and 5 bytes become 23 bytes, copied at
	 * offsets 0, 10 and 17. Every index 1..total must be present, or the cast read throws.
	 */
	private void joinResult() {
		int dataL = 0;
		int i = 0;
		for (i = 1; i < bc.total + 1; i++) {
			dataL += ((byte[]) resultList.get(i)).length;
		} 
		bc.result = null;
		// New Java arrays are zero-filled, so the extra last byte is 0.
		bc.result = new byte[dataL + 1];
		int indexL = 0;
		for (i = 1; i < bc.total + 1; i++) {
			byte[] td = (byte[]) resultList.get(i);
			System.arraycopy(td, 0, bc.result, indexL, td.length);
			indexL += td.length;
		}
	}


}
