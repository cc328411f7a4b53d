package com.android.turingcatlogic;

/**
 *  id生成器
 */
public interface IIdGenerate {

    /**
    * 生成一个id
    * @param type 代表要生成什么样的id
     *
     * @return 要生成id
    * */
    int generate(int type);
}
