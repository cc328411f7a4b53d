/*
 * Abstract pair for NFC payloads of type T: separateData splits received data apart, and mergeData
 * builds a T.
 */
package LogicLayer.Domain;

public abstract class INfcAnalysis<T> {

        /**
         * 解析 T数据
         */
        public abstract void separateData(T t);

        /**
         * 合并数据
         *
         */
        public abstract T mergeData();
    }
