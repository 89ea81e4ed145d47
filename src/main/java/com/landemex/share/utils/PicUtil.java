/*
 * Bitmap helpers that delete an image file, shrink a bitmap by re-encoding it as JPEG at falling
 * quality, write a bitmap to a file, and turn a file or bitmap into a Base64 string. The methods
 * share no state and each works only on its arguments. saveImage and both imgToBase64 methods
 * catch exceptions, print the stack trace and report failure as false or null.
 */
package com.landemex.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片helper
 */
public class PicUtil {

	/**
	 * 删除指定路径的图片文件
	 */
	public void deletePic(String currPic) {
		// A null or empty path, or a path with no file, leaves everything untouched.
		if (!TextUtils.isEmpty(currPic)) {
			File prevFile = new File(currPic);
			if (prevFile.exists()) {
				prevFile.delete();
			}
		}
	}

	/**
	 *
	 * 压缩图片
	 */
	public Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Integer division means 103,000 bytes gives 100 and stops the loop, so only sizes from
		// 103,424 bytes up repeat. The qualities tried are 100 again, then 90 down to 20. After
		// encoding at 20, options becomes 10 and the loop breaks, so the result can still be
		// larger than the limit.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
			if (options <=10) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The last encoding is decoded, so the bitmap carries JPEG loss but keeps its pixel width
		// and height.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * 把图片保存到指定路径
	 */
	public boolean saveImage(Bitmap photo, String spath) {
		boolean flag = false;
		try {
			// With append false, any existing file at the path is overwritten. True is returned
			// only when encoding, flush and close all finish without an exception.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 图片文件转换成base64编码字符串
	 */
	public String imgToBase64(String imgPath) {
		Bitmap bitmap = null;
		//base64编码字符串
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			// If the path is null or empty, or BitmapFactory cannot decode the file, bitmap stays
			// null. The compress call then throws and the method returns null.
			if (imgPath != null && imgPath.length() > 0) {
				//读取本地图片流
				bitmap = BitmapFactory.decodeFile(imgPath);
			}
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();
			// Base64.DEFAULT inserts line breaks into the output string.
			result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Bitmap转换成base64编码字符串
	 */
	public String imgToBase64(Bitmap bitmap) {
		//base64编码字符串
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// A null bitmap throws here, and the method returns null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();
			result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
