package cn.teltaren.ssp.decryption.imp;

import cn.teltaren.ssp.decryption.IDecryptionInterface;

/**
 * 解密功能接口实现类
 * */
public class IDecryptionImp implements IDecryptionInterface {

}
