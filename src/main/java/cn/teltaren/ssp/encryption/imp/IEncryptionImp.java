package cn.teltaren.ssp.encryption.imp;

import cn.teltaren.ssp.encryption.IEncryptionInterface;

/**
 * 加密功能接口实现类
 * */
public class IEncryptionImp implements IEncryptionInterface {

}
