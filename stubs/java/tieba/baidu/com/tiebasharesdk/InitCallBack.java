// Stand-in for the Tieba share SDK (a share service tied to its app, not rebuilt): the init callback.
package tieba.baidu.com.tiebasharesdk;

public interface InitCallBack {
    void onInit(InitResult initResult);
}
