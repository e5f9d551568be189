/*
 * Shows a folder's covers in a grid and turns it a page at a time on vertical swipes, keeping a
 * page counter and a sliding window of cover preloads in step with each turn. onCreateView gets
 * the shared BookshelfViewModel, puts a new CoverManager on it, builds the adapter and grid
 * layout, and sends the list's touches to onTouch. onTouch measures a drag from its first MOVE to
 * its UP and calls turnToNext or turnToPrevious. These scroll the layout manager and call
 * changePageIndex, which moves currentPage and refreshes the indicator. They then shift
 * CoverManager's firstVisibleIndex and its three-slot jobIndex. onSaveInstanceState and
 * scrollToSavedPosition store and restore the position through viewModel.lastPosition.
 */
package reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.BookshelfViewModel
import app.cover.CoverManager
import app.edge.PageListener
import app.font.ComponentBridge
import app.listener.ObserverAdapter
import app.util.AppCompatUtils
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.view.WeakRecyclerView
import http.DispatchHandler
import renvovio.filebrowser.FileListAdapter
import kotlin.math.abs
import kotlin.math.max

class ComicReaderFragment : Fragment(), View.OnTouchListener, PageListener {
    lateinit var adapter: FileListAdapter
    lateinit var weakRecyclerView: WeakRecyclerView
    private var touchStartY = 0f
    /**
     * Set in onCreateView to twice the system touch slop; a drag must move further than this in Y
     * to turn a page.
     */
    private var touchSlop = 0
    /**
     * Items per page as read by turnToPrevious to find the first item of the previous page; this
     * class only reads it.
     */
    @JvmField var pageStride = 0
    @JvmField var pageTurning = false
    /**
     * Page shown in the indicator, counted from 1; changePageIndex keeps it within 1..pageCount.
     */
    @JvmField var currentPage = 1
    /**
     * With 1 or fewer pages, changePageIndex ignores every turn and the indicator is not updated.
     */
    @JvmField var pageCount = 1

    /**模型级viewModel*/
    private lateinit var viewModel: BookshelfViewModel

    fun getBookshelfViewModel(): BookshelfViewModel = viewModel

    /**触摸事件是否开始标记*/
    private var awaitingTouchDown = true
    override
    fun onStart() {
        super.onStart()
    }

    override
    fun onSaveInstanceState(outState: Bundle) {
        // State can be saved before onCreateView has set the lateinit list, and reading it then
        // would throw, so the check comes first.
        if (this::weakRecyclerView.isInitialized) {
            val firstVisible = computeCurrentPosition()
            // NO_POSITION, as with an empty list, is not stored, so the previous lastPosition is
            // kept.
            if (firstVisible != RecyclerView.NO_POSITION) {
                viewModel.lastPosition = firstVisible
            }
        }//end if
    }//end fun onSaveInstanceState


    /**
     * Returns the last visible index when the final item is on screen, else the first visible
     * index. Example: with 20 items and 16..19 visible it returns 19; with 0..11 visible it
     * returns 0.
     */
    fun computeCurrentPosition(): Int {
        val rv = weakRecyclerView
        val layoutManager = rv.layoutManager as GridLayoutManager
        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleIndex + 1 == rv.adapter!!.itemCount) {
            return lastVisibleIndex
        }
        return firstVisibleIndex
    }//end fun computeCurrentPosition

    /**执行翻页到下一页*/
    fun turnToNext() {
        // Nothing happens until allCoversLoaded() is true. The scroll target is the item after the
        // last fully visible one, and the cover window advances only when that target lies past
        // coverManager.firstVisibleIndex.
        val coverManager = viewModel.coverManager
        //MainActivity已完成封面第一次开始加载(绘制?)
        if (coverManager.allCoversLoaded()) {
            //当前第一个可见item的索引
            val layoutManager = weakRecyclerView.layoutManager as GridLayoutManager
            val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
            //当前最后一个可见item的索引
            val lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition()
            //索引非法,不翻页
            if (firstVisibleIndex == RecyclerView.NO_POSITION
                || lastVisibleIndex == RecyclerView.NO_POSITION
            ) {
                return
            }
            //下一页的position
            val position = lastVisibleIndex + 1
            //下一页不存在，不翻页(通知当前文件夹已无更多封面)
            if (position >= adapter.files.size) {
                // The shared ComponentBridge instance is created on first use so the toast always
                // has one.
                if (ComponentBridge.instance == null) {
                    ComponentBridge.instance = ComponentBridge(2, false)
                }
                val bridge = ComponentBridge.instance!!
                ComponentBridge.showToast(bridge, requireContext(), getString(R.string.no_more_cover_in_current_folder))
                return
            }
            //执行翻页
            //目标head位置垫底逻辑=>滚动目标位置=position
            layoutManager.scrollToPositionWithOffset(position, 0)
            //立即更新页码
            changePageIndex(1)
            //图标提前加载
            AppCompatUtils.logError(
                "CoverManager#turnToNext",
                "position:" + position + " firstVisibleIndex:" + coverManager.firstVisibleIndex
            )
            // Example: firstVisibleIndex 0, perPageCount 12, preloadPageCount 12 and 60 files give
            // endIndex 12. Since 12 + 12 + 12 = 36 < 60, the window moves to 12.
            if (position > coverManager.firstVisibleIndex) {
                val fileList = coverManager.getFileList()
                //尽可能提前下一页图标加载
                val endIndex =
                    coverManager.firstVisibleIndex + coverManager.perPageCount
                // Near the end of the list this test fails, so the window stays put and jobIndex
                // does not rotate.
                if (endIndex + coverManager.preloadPageCount + coverManager.perPageCount < fileList.size) {
                    //取消&&清除前一页的图标请求(就像是向左超出左边界的隐藏那样!)
                    var prevIndex = coverManager.firstVisibleIndex - coverManager.perPageCount
                    if (prevIndex < 0) {
                        prevIndex = 0
                    }
                    // prevIndex is clamped to 0, so this is false only when firstVisibleIndex is
                    // 0; then no job is cancelled and no range is cleared.
                    if (prevIndex < coverManager.firstVisibleIndex) {
                        var prevJobIndex = coverManager.jobIndex
                        // Picks the slot before the current one, wrapping 0 to 2.
                        prevJobIndex = if (prevJobIndex == 0) 2 else prevJobIndex - 1
                        //手动取消
                        val job = when (prevJobIndex) {
                            0 -> coverManager.preloadJob0
                            1 -> coverManager.preloadJob1
                            else -> coverManager.preloadJob2
                        }
                        if (job != null) {
                            job.cancel()
                        }
                        //删除pointer(如上)
                        coverManager.cancelAndRemoveCovers(prevIndex, coverManager.firstVisibleIndex)
                    }//end 是否有前一页需卸载
                    //新的当前页
                    val midJobIndex = coverManager.jobIndex
                    // Rotates the slot forward 0->1->2->0, the inverse of the backward step in
                    // turnToPrevious.
                    coverManager.jobIndex = if (2 == midJobIndex) 0 else midJobIndex + 1
                    AppCompatUtils.logError("CoverManager", "turnToNext midJobIndex:" + coverManager.jobIndex)
                    // The window start moves by exactly one page from its old value, whatever
                    // position was scrolled to.
                    coverManager.firstVisibleIndex = endIndex
                    coverManager.preloadNextRange()
                }//end 有下一页是否提前预加载判断
            }//end if 翻页下一页后检查是否预加载
        }//end 首次封面加载前不允许翻页
    }//end fun turnToNext

    /**执行翻页到前一页*/
    fun turnToPrevious() {
        // Uses the same gate as turnToNext. The target is the first item of the previous page,
        // taken from currentPage and pageStride. The window moves back one page only when that
        // target lies before firstVisibleIndex.
        val coverManager = viewModel.coverManager
        //MainActivity已完成封面第一次开始加载(绘制?)
        if (coverManager.allCoversLoaded()) {
            //当前第一个可见item的索引
            val layoutManager = weakRecyclerView.layoutManager as GridLayoutManager
            val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
            //当前最后一个可见item的索引
            val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
            //索引非法不翻页
            if (firstVisibleIndex == RecyclerView.NO_POSITION
                || lastVisibleIndex == RecyclerView.NO_POSITION
            ) {
                return
            }
            //当前页不是第一页时可向前翻页
            if (currentPage - 1 >= 1) {
                //计算目标位置
                val targetPageStart = (currentPage - 2) * pageStride
                //执行翻页
                weakRecyclerView.scrollToPosition(targetPageStart)
                // Example: on page 3 with pageStride 12 the list went to item (3 - 2) * 12 = 12,
                // and the page becomes 2.
                changePageIndex(-1)
                AppCompatUtils.logError(
                    "CoverManager#turnToPrevious",
                    "1、position:" + targetPageStart + " firstVisibleIndex:" + coverManager.firstVisibleIndex
                )
                // Example: firstVisibleIndex 24 and perPageCount 12 give beginIndex 12 and
                // minIndex 0, so the window moves back to 12.
                if (targetPageStart < coverManager.firstVisibleIndex) {
                    //当前窗口范围
                    val beginIndex =
                        max(0, coverManager.firstVisibleIndex - coverManager.perPageCount)
                    //尽可能提前上一页封面加载
                    var minIndex =
                        max(0, beginIndex - coverManager.perPageCount)
                    // False once beginIndex is 0, so at the start of the list the window and
                    // jobIndex stay as they are.
                    if (minIndex < beginIndex) {
                        val fileList = coverManager.getFileList()
                        //取消&&移除后一页[touchIndex~endIndex]的图标请求
                        val endIndex =
                            coverManager.firstVisibleIndex + coverManager.perPageCount + coverManager.preloadPageCount
                        val maxIndex: Int
                        // The range to clear is capped at the list size. Example: 30 files,
                        // firstVisibleIndex 24, perPageCount 12 and preloadPageCount 12 give
                        // endIndex 48 and maxIndex 30. Since 48 < 30 fails, nothing is cancelled,
                        // but jobIndex still steps back below.
                        maxIndex = if (fileList.size
                            < endIndex + coverManager.perPageCount
                        ) {
                            fileList.size
                        } else {
                            endIndex + coverManager.perPageCount
                        }
                        AppCompatUtils.logError(
                            "CoverManager",
                            "clearNextPage beginIndex:$endIndex maxSize$maxIndex"
                        )
                        if (endIndex < maxIndex) {
                            var nextJobIndex = coverManager.jobIndex
                            // Picks the slot after the current one, wrapping 2 to 0.
                            nextJobIndex = if (2 == nextJobIndex) 0 else nextJobIndex + 1
                            //手动取消
                            val job = when (nextJobIndex) {
                                0 -> coverManager.preloadJob0
                                1 -> coverManager.preloadJob1
                                else -> coverManager.preloadJob2
                            }
                            if (job != null) {
                                job.cancel()
                            }
                            //删除pointer(如上)
                            coverManager.cancelAndRemoveCovers(endIndex, maxIndex)
                        }//end 是否有下一页需预处理
                        //更新状态为取消后的状态
                        val midJobIndex = coverManager.jobIndex
                        // Steps the slot back 2->1->0->2, the inverse of the forward step in
                        // turnToNext.
                        coverManager.jobIndex = if (0 == midJobIndex) 2 else midJobIndex - 1
                        AppCompatUtils.logError(
                            "CoverManager",
                            "turnToPrevious -2- midJobIndex:" + coverManager.jobIndex
                        )
                        coverManager.firstVisibleIndex = beginIndex
                        //realBegin是否需要向前再平移一页加载封面
                        minIndex = max(0, beginIndex - coverManager.perPageCount)
                        if (minIndex < coverManager.firstVisibleIndex) {
                            var previousJobIndex = coverManager.jobIndex
                            // The slot before the new jobIndex receives the page ahead of the
                            // window, minIndex up to the new firstVisibleIndex.
                            previousJobIndex =
                                if (previousJobIndex == 0) 2 else previousJobIndex - 1
                            //继续封面加载
                            coverManager.preloadPage(
                                previousJobIndex,
                                minIndex,
                                coverManager.firstVisibleIndex
                            )
                        }//end if有前一页需预处理
                    }//end if minIndex < beginIndex
                }//end if position < firstVisibleIndexCache?
            } else {
                //已是第一页（不翻页）
                if (ComponentBridge.instance == null) {
                    // Created on first use, as in turnToNext.
                    ComponentBridge.instance = ComponentBridge(2, false)
                }
                val bridge = ComponentBridge.instance!!
                ComponentBridge.showToast(bridge, requireContext(), getString(R.string.alert_is_first_page))
            }//end if 可向前翻页?
        }//end MainActivity已完成封面第一次加载?
    }//end fun turnToPrevious


    /**执行滚动到记录的位置*/
    fun scrollToSavedPosition() {
        val pos = viewModel.lastPosition
        AppCompatUtils.logError("MainFragment", "scrollToPosition pos:$pos")
        // NO_POSITION is -1, so a stored value of -1 or lower leaves the list where it is; any
        // other value is scrolled to the top.
        if (pos > RecyclerView.NO_POSITION) {
            val lm = weakRecyclerView.layoutManager as GridLayoutManager
            //目标head位置垫底逻辑=>滚动目标位置=pos
            lm.scrollToPositionWithOffset(pos, 0)
        }
    }//end fun scrollToSavedPosition

    /**
     * 根据viewModel配置更新视图布局管理器
     */
    fun setupLayoutManager() {
        // Each call installs a new GridLayoutManager, and the turn methods and
        // computeCurrentPosition cast to that type.
        val spanCount = viewModel.getColumnCount()
        val context = weakRecyclerView.context
        val layoutManager = GridLayoutManager(context, spanCount)
        weakRecyclerView.layoutManager = layoutManager
    }

    /**
     * 更改页码
     * @param direction 1为向前翻页(+),negative为向后(-)
     */
    fun changePageIndex(direction: Int) {
        // Example: on page 5 of 5, a direction of 1 gives 6, which fails the range check below, so
        // nothing changes.
        if (pageCount <= 1) return

        var newPage = currentPage + direction
        if (newPage > pageCount || newPage < 1) {
            return
        }
        currentPage = newPage
        updatePageIndicator()
        // pageCount is at least 2 here, so the first and last page cases cannot both hold.
        if (1 == currentPage) {
            (requireActivity() as MainActivity).handlePageNavigation(0)
        } else if (pageCount == currentPage) {
            (requireActivity() as MainActivity).handlePageNavigation(9)
        } else (requireActivity() as MainActivity).handlePageNavigation(-1)
    }

    /**
     * 更新页码指示器
     */
    fun updatePageIndicator() {
        AppCompatUtils.logError("MainFragment", "updatePageIndicator")
        val main = requireActivity() as MainActivity
        // The indicator is made visible on every update and shows "current/total", for example
        // "3/10".
        main.binding!!.pageIndicator!!.visibility = View.VISIBLE
        val sb = StringBuilder()
        sb.append(currentPage).append("/").append(pageCount)
        main.binding!!.pageIndicator!!.text = sb.toString()
    }//end fun updatePageIndicator

    override
    /**
     * Always returns true, so every event is consumed. DOWN is not handled, and the start Y is
     * taken at the first MOVE after an UP. A downward drag turns back and an upward one turns
     * forward. Example: touchSlop 32, start 500, UP at 420: 80 > 32 and Y fell, so turnToNext
     * runs.
     */
    fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                val currentY = event.rawY
                // A gesture with no MOVE took no start, so it turns no page.
                val moved = !awaitingTouchDown
                // Reset on every UP, so the next gesture's first MOVE records a fresh start.
                awaitingTouchDown = true
                // 检查MOVE事件的滑动距离
                if (moved && abs(currentY - touchStartY) > touchSlop) {
                    if (currentY > touchStartY) {
                        turnToPrevious()
                    } else {
                        turnToNext()
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 确保只在按下后的第一次移动时检查标志
                if (awaitingTouchDown) {
                    awaitingTouchDown = false
                    touchStartY = event.rawY
                    return true
                }
            }
        }
        return true
    }

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // The host must be MainActivity; the cast throws otherwise.
        val main = activity as MainActivity
        //=初始化模型层=========
        // 使用共享的ViewModel
        viewModel = ComponentBridge(main).getViewModel(BookshelfViewModel::class.java)
        AppCompatUtils.logError("MainFragment#onCreateView", "viewModel.nowPos:${viewModel.lastPosition}")

        //=初始化协程图标加载=======
        // 初始化CoverLoader
        viewModel.coverManager = CoverManager(viewModel)
        // A new CoverManager is made on each view creation and replaces the one held by the shared
        // view model.
        viewModel.coverManager.initialize(main)

        //=初始化U||相关资源=======
        val view = inflater.inflate(R.layout.fragment_comic_reader, container, false)
        // The list is needed for everything below, so a missing view fails here at once.
        weakRecyclerView = view.findViewById(R.id.recycler_view)!!

        //绑定事件监听
        weakRecyclerView.setListener(this)

        adapter = FileListAdapter(DispatchHandler(11, this), viewModel, main)

        //滑动间距=2倍阈值(滑动阈值敏感度)
        val vc = ViewConfiguration.get(requireContext())
        touchSlop = vc.scaledTouchSlop * 2 // 获取系统标准滑动阈值

        //自行处理响应触摸事件
        weakRecyclerView.setOnTouchListener(this)
        weakRecyclerView.itemAnimator = null
        weakRecyclerView.adapter = adapter
        //根据viewModel缓存绘制列表
        setupLayoutManager()

        //观察文件夹数据变化
        viewModel.folderItems.observe(viewLifecycleOwner, ObserverAdapter(4, this))
        return view
    }//end fun onCreateView
}//end class ComicReaderFragment
