package cn.teltaren.ssp.decryption;

/**
 * 数据解密功能接口
 * */
public interface IDecryptionInterface {
	
}
