// Stand-in for the Tieba share SDK (a share service tied to its app, not rebuilt): the init result.
package tieba.baidu.com.tiebasharesdk;

public class InitResult {
    public boolean isSuccess;
    public String errmsg;
}
