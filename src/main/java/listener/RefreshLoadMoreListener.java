/*
 * Re-exports SmartRefreshLayout's refresh-and-load-more listener here, adding no methods.
 */
package listener;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLoadMoreListener extends OnRefreshLoadMoreListener {
}
