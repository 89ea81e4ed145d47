/*
 * A single shared holder for captured image bytes, a delta string and an OcrCard, so these values
 * can be set in one place and read in another. getInstance creates the object on its first call
 * and returns that same object afterwards. Setters keep the array or object they are given, not a
 * copy.
 */
package credit.ccx.com.plug.bean;

public class SDKUserInfo {

	 private  byte [] portrait;
	 private  byte [] ocrImage;
	 private  byte [] imageBestData;
	 private  byte [] imageEnvData;
	 private byte [] imagetAction1;
	 private byte [] imagetAction2;
	 private byte [] imagetAction3;
	 private  String delta;
	 /**
	  * ocrCard is the only field that is non-null on a fresh instance.
	  */
	 private OcrCard ocrCard = new OcrCard();
	 private static SDKUserInfo _instance;

	private SDKUserInfo() {
	}

	public static SDKUserInfo getInstance() {
		if (_instance == null) {
			_instance = new SDKUserInfo();
		}
		return _instance;
	}


	public byte[] getPortrait() {
		return portrait;
	}

	public void setPortrait(byte[] portrait) {
		this.portrait = portrait;
	}

	public byte[] getOcrImage() {
		return ocrImage;
	}

	public void setOcrImage(byte[] ocrImage) {
		this.ocrImage = ocrImage;
	}

	public byte[] getImageBestData() {
		return imageBestData;
	}

	public void setImageBestData(byte[] imageBestData) {
		this.imageBestData = imageBestData;
	}

	public byte[] getImageEnvData() {
		return imageEnvData;
	}

	public void setImageEnvData(byte[] imageEnvData) {
		this.imageEnvData = imageEnvData;
	}

	public byte[] getImagetAction1() {
		return imagetAction1;
	}

	public void setImagetAction1(byte[] imagetAction1) {
		this.imagetAction1 = imagetAction1;
	}

	public byte[] getImagetAction2() {
		return imagetAction2;
	}

	public void setImagetAction2(byte[] imagetAction2) {
		this.imagetAction2 = imagetAction2;
	}

	public byte[] getImagetAction3() {
		return imagetAction3;
	}

	public void setImagetAction3(byte[] imagetAction3) {
		this.imagetAction3 = imagetAction3;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public OcrCard getOcrCard() {
		return ocrCard;
	}

	public void setOcrCard(OcrCard ocrCard) {
		this.ocrCard = ocrCard;
	}

	/**
	 * Resets every field to null, including ocrCard, so getOcrCard returns null after this until
	 * setOcrCard is called again. The instance itself stays the shared one.
	 */
	public void  clearData(){
		this.portrait = null;
		this.ocrImage = null;
		this.imageBestData = null;
		this.imageEnvData = null;
		this.imagetAction1 = null;
		this.imagetAction2 = null;
		this.imagetAction3 = null;
		this.ocrCard = null;
		this.delta = null;
	}
}
