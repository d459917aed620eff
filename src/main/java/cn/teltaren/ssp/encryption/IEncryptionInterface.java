package cn.teltaren.ssp.encryption;

/**
 * 数据加密功能接口
 * */
public interface IEncryptionInterface {
	
}
