/*
 * Reads and writes chat rows in the local tb_message table through a single shared instance. Each
 * query is built by filling a fixed SQL template with String.format, after quote-doubling every
 * text argument. The query is run through DBTbOperator, and the rows are turned into UI Message
 * objects by ChatMessageHelper. Paged reads fetch 20 rows at a time, and time filters cast
 * sendTime to a number. Saves skip any message whose row in SentMessageStore is marked recalled
 * (recall_status 2). Saves lock on this instance, while status and index updates lock on
 * FailMessageStore.class.
 */
package com.velreren.youxi.business.chat.model;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.business.message.e.MsgIndexQuery;
import com.velreren.youxi.common.business.message.e.RecallMessageFormatter;
import com.velreren.youxi.common.business.message.e.SentMessageStore;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.chat.resend.FailMessageStore;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDao {

    //查询SQL
    public static final String SQL_QUERY_BY_INDEX_RANGE =
            "SELECT * FROM tb_message where  fid='%s' AND msgIndex>='%s' AND msgIndex<='%s'  ORDER BY msgIndex DESC ";
    //更新状态和index
    public static final String SQL_UPDATE_STATUS_AND_INDEX =
            " UPDATE tb_message SET sendStatus=%d, msgIndex='%s' WHERE sendMsgId='%s' ";
    //    更新状态
    public static final String SQL_UPDATE_STATUS =
            " UPDATE tb_message SET sendStatus=%d  WHERE sendMsgId='%s' ";
    //    更新index
    public static final String SQL_UPDATE_INDEX =
            " UPDATE tb_message SET msgIndex='%s'  WHERE sendMsgId='%s' ";
    /**
     * The "limit %d,%d" form means offset, then row count, so the second number is how many rows
     * to take, not an end position.
     */
    public static final String SQL_QUERY_PAGE =
            "SELECT * FROM tb_message where  fid='%s'  ORDER BY sendTime DESC limit %d,%d ";
    //    根据参数查询消息
    public static final String SQL_QUERY_SENT_PAGE =
            "SELECT * FROM tb_message where  fid='%s' and sendStatus=1  ORDER BY sendTime DESC limit %d,%d ";
    //    根据时间查询消息
    public static final String SQL_QUERY_BEFORE_TIME =
            "SELECT * FROM tb_message where  fid='%s'  and CAST( sendTime AS LONG)<CAST('%s' AS LONG) ORDER BY sendTime DESC limit %d,%d ";
    /**
     * Uses >= so the row at the anchor time is included. The matching BEFORE query uses <, so the
     * two never return the same row.
     */
    private static final String SQL_QUERY_FROM_TIME_ASC =
            "SELECT * FROM tb_message where  fid='%s'  and CAST( sendTime AS LONG)>=CAST('%s' AS LONG) ORDER BY sendTime ASC limit %d,%d ";
    /**
     * Uses a strict > so the newest message the caller already holds is not returned again.
     */
    private static final String SQL_QUERY_AFTER_TIME_ASC =
            "SELECT * FROM tb_message where  fid='%s'  and CAST( sendTime AS LONG)>CAST('%s' AS LONG) ORDER BY sendTime ASC limit %d,%d ";
    private static final String SQL_QUERY_OLDER_PAGE =
            "SELECT * FROM tb_message where  fid='%s'  and CAST( sendTime AS LONG)<CAST('%s' AS LONG) ORDER BY sendTime DESC limit %d,%d ";
    private static final String SQL_QUERY_ALL_ASC =
            "SELECT * FROM tb_message where  fid='%s'   ORDER BY sendTime ASC  ";
    private static final String SQL_QUERY_BY_SEND_MSG_ID =
            "SELECT * FROM tb_message where  fid='%s'  and sendMsgId='%s' ORDER BY sendTime DESC limit 1 ";
    /**
     * Returns a single count of every stored row for one conversation.
     */
    private static String SQL_COUNT_BY_GROUP =
            "SELECT count(*) FROM tb_message where  fid='%s' ";
    /**
     * Takes only the fid argument. The first row it returns is read as the one holding the highest
     * index.
     */
    private static String MAX_INDEX_SQL = MsgIndexQuery.maxIndexSql;
    /**
     * Formatted with just the send message id and used to find the existing row for a message.
     */
    private String sendMsgIdSql = SentMessageStore.sendMsgIdQuerySql;


    private ChatMessageDao() {
    }

    public static ChatMessageDao getInstance() {
        // The nested holder class is loaded only on first use, and JVM class initialisation makes
        // that creation happen once across threads.
        return InstanceHolder.INSTANCE;
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the value stays inside its quoted literal, for example
        // O'Neil becomes O''Neil. A null value stays null, and String.format then writes it as the
        // text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Parses one received JSON message and stores it. Empty input and failed parses are dropped
     * silently.
     */
    private void parseAndSave(String strJson) {
        if (CommonUtils.isNullOrEmpty(strJson)) {
            return;
        } else {
            ReceivedChatBean chatBean = JSON.parseObject(strJson, ReceivedChatBean.class);
            if (chatBean == null) {
                return;
            }
            TBMessageBean dbMsgBean = BeanUtils.revChatBean2TBMessageBean(chatBean);
            if (dbMsgBean != null) {
                // transType 2 is a recall: the displayed content is replaced by the formatter's
                // recall text and the row is flagged as recalled.
                if (2 == chatBean.getTransType()) {
                    String recallContent = new RecallMessageFormatter().formatContent(chatBean);
                    dbMsgBean.setContent(recallContent);
                    //recall_status  = 2  描述消息被撤回
                    dbMsgBean.setRecall_status(2);
                }
                //无论任何情况都要给这个赋值
                dbMsgBean.setOriginalContent(dbMsgBean.getContent());
                // Goes through saveMessage, so a row with no send message id is not written.
                saveMessage(dbMsgBean);
            }
        }

    }

    /**
     * Finds the sendTime of one message in one conversation. It returns "" when either id is empty
     * or no row matches, and callers treat "" as "not found".
     */
    private static String findSendTime(String fid, String sendMsgId) {

        if (CommonUtils.hasEmptyValue(fid, sendMsgId)) {
            return "";
        }
        String formattedSql = String.format(SQL_QUERY_BY_SEND_MSG_ID, escapeSqlLiteral(fid), escapeSqlLiteral(sendMsgId));
        List<TBMessageBean> list = DBTbOperator.getInstance().findBySql
                (TBMessageBean.class, formattedSql);
        if (list != null && list.size() > 0) {
            TBMessageBean tbm = (TBMessageBean) list.get(0);
            if (tbm != null) {
                return tbm.getSendTime();
            }
        }
        return "";
    }

    private static List<TBMessageBean> queryWithDefaultRange(String fid, String sendTime, String sql) {

        // Offset 0 with count 20, meaning the first 20 rows in the template's order.
        return queryBySqlRange(fid, sendTime, sql, 0, 20);
    }

    /**
     * start is the row offset and end is the row count handed to "limit". For example, (0, 15)
     * fetches the first 15 rows. A count smaller than the offset, or any empty argument, gives an
     * empty list without touching the database.
     */
    private static List<TBMessageBean> queryBySqlRange(String fid, String sendTime, String
            sql, int start, int end) {
        List<TBMessageBean> resultList = new ArrayList<>();
        if (CommonUtils.hasEmptyValue(fid, sendTime, sql) || (end < start)) {
            return resultList;
        }
        String formattedSql = String.format(sql, escapeSqlLiteral(fid), escapeSqlLiteral(sendTime), start, end);
        if (CommonUtils.isNullOrEmpty(formattedSql)) {
            return resultList;
        }
        return DBTbOperator.getInstance().findBySql(TBMessageBean.class, formattedSql);
    }

    /**
     * Returns the position of the first message whose send id matches, ignoring case. Null
     * messages and null ids are skipped, and -1 means no match or a null argument.
     */
    public static int indexOfMessage(List<Message> messageList, String sendMsgId) {
        if (messageList == null || sendMsgId == null) {
            return -1;
        }
        int length = messageList.size();
        for (int i = 0; i < length; ++i) {
            Message message = messageList.get(i);
            if (message == null) {
                continue;
            }
            String msd = message.getMsgSendId();
            if (msd == null) {
                continue;
            }
            if (msd.equalsIgnoreCase(sendMsgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the greatest time by case-insensitive string comparison. This equals the numeric
     * maximum only when all times have the same number of digits. The result is "" for an empty
     * list or when no message has a time.
     */
    public static String getMaxSendTime(List<Message> messageList) {
        if (messageList == null || messageList.size() < 1) {
            return "";
        }
        String maxSendTime = "";
        for (Message message : messageList) {
            if (message != null && message.getTime() != null) {
                String sendTime = message.getTime();
                if (sendTime != null && sendTime.compareToIgnoreCase(maxSendTime) > 0) {
                    maxSendTime = sendTime;
                }
            }
        }
        return maxSendTime;
    }

    /**
     * Position 0 is taken as the oldest message, so the caller's list must be in ascending time
     * order for the older-page query to continue from the right point.
     */
    public static String getFirstSendTime(List<Message> messageList) {
        if (messageList == null || messageList.size() < 1) {
            return null;
        }
        //第一个元素
        Message message = messageList.get(0);

        if (message != null) {
            return message.getTime();
        }
        return null;
    }

    /**
     * Returns up to 20 messages strictly newer than the latest one in refMessageList, oldest
     * first.
     */
    public static List<Message> queryNewerThan(String fid, List<Message> refMessageList) {
        List<Message> resultList = new ArrayList<Message>();
        String sql = SQL_QUERY_AFTER_TIME_ASC;
        if (CommonUtils.hasEmptyValue(fid, refMessageList, sql)) {
            return resultList;
        }
        String sendTime = getMaxSendTime(refMessageList);

        List<TBMessageBean> tbMessageBeanList = queryWithDefaultRange(fid, sendTime, sql);
        resultList = ChatMessageHelper.getInstance().convertToMessages(tbMessageBeanList);
        return resultList;
    }

    /**
     * The SQL returns up to 20 rows older than the first reference message, newest first. Those
     * rows are then passed through the reversed converter.
     */
    public static List<Message> queryOlderThan(String fid, List<Message> refMessageList) {
        List<Message> resultList = new ArrayList<Message>();
        String sql = SQL_QUERY_OLDER_PAGE;
        if (CommonUtils.hasEmptyValue(fid, refMessageList)) {
            return resultList;
        }
        String sendTime = getFirstSendTime(refMessageList);

        List<TBMessageBean> tbMessageBeanList = queryWithDefaultRange(fid, sendTime, sql);
        resultList = ChatMessageHelper.getInstance().convertToMessagesReversed(tbMessageBeanList);
        return resultList;
    }

    /**
     * Builds a window of at most 20 rows around one message. First it takes up to 20 rows from the
     * message's time onward, in ascending order. If that gives fewer than 20, it fills the gap
     * with older rows. For example, 6 rows at or after the anchor lead to a request for 14 older
     * rows.
     */
    public static List<TBMessageBean> queryAroundMessage(String fid, String midSendMsgId) {
        List<TBMessageBean> resultList = new ArrayList<>();
        String sendTime = findSendTime(fid, midSendMsgId);
        if (CommonUtils.isNullOrEmpty(sendTime)) {
            return resultList;
        }
        //after
        String sql = SQL_QUERY_FROM_TIME_ASC;

        List<TBMessageBean> afterList = queryWithDefaultRange(fid, sendTime, sql);
        int afterLength = afterList.size();
        if (afterLength < 20) {
            //before
            sql = SQL_QUERY_BEFORE_TIME;
            // The older rows arrive newest first.
            List<TBMessageBean> beforeList = queryBySqlRange(fid, sendTime, sql, 0, 20 - afterLength);
            if (beforeList != null) {
                int beforeLength = beforeList.size();
                for (int i = 0; i < beforeLength; ++i) {
                    TBMessageBean b = beforeList.get(i);
                    if (b != null) {
                        // Inserting each older row at the front reverses them, so the final list
                        // reads oldest to newest without a separate sort.
                        afterList.add(0, b);
                    }
                }
            }
        }
        return afterList;
    }

    /**
     * Any exception from the count is printed and reported as 0.
     */
    private static int countBySql(String sql) {
        if (CommonUtils.isNullOrEmpty(sql)) {
            return 0;
        }
        int result = 0;
        try {
            result = DBTbOperator.getInstance().findCountBySql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes or updates a row unless SentMessageStore holds that id as recalled. This check stops
     * a late save from overwriting a recall.
     */
    private void saveOrUpdateMessage(TBMessageBean messageBean) {

        if (messageBean == null || CommonUtils.isNullOrEmpty(messageBean.getSendMsgId())) {
            return;
        }

        TBMessageBean tbSentMessageStore = SentMessageStore.getInstance().findBySendMsgId(messageBean.getSendMsgId());
        if (tbSentMessageStore != null && 2 == tbSentMessageStore.getRecall_status()) {
            LogUtils2.log("tb_message sendMsgIdTag", "sent ok or recalled content=" + messageBean.getContent() + " sendMsgId=" + messageBean.getSendMsgId());
            return;
        }
        // Locks on this singleton, which is the same monitor SaveMessageThread takes, so the two
        // save paths never write at the same time.
        synchronized (this) {
            LogUtils2.log("tb_message sendMsgIdTag", "before saved content=" + messageBean.getContent() + " sendMsgId=" + messageBean.getSendMsgId());
            DBTbOperator.getInstance().saveOrUpdate(messageBean);
        }
    }

    public void saveMessage(TBMessageBean mb) {
        // Rows without a send message id are never saved.
        if (mb != null && !CommonUtils.isNullOrEmpty(mb.getSendMsgId())) {
            saveOrUpdateMessage(mb);
        }
    }

    /**
     * Page numbers start at 1, and page n skips (n - 1) * 20 rows, so page 3 reads rows 40 to 59
     * by newest sendTime. The result is null for an empty fid or a page below 1.
     */
    public List<Message> getPageMessages(int pageNumber, String fid) {

        if (CommonUtils.isNullOrEmpty(fid) || pageNumber < 1) {
            return null;
        }
        String sql = String.format(SQL_QUERY_PAGE, escapeSqlLiteral(fid), (pageNumber - 1) * 20, 20);
        List<TBMessageBean> messageBeanList = DBTbOperator.getInstance().findBySql(TBMessageBean.class, sql);
        return ChatMessageHelper.getInstance().convertToMessagesReversed(messageBeanList);
    }

    /**
     * Both bounds must be at least 1, or the result is null. The range is inclusive at both ends.
     */
    public List<Message> getMessagesByIndexRange(String fid, long beginIndex, long endIndex) {

        if (CommonUtils.isNullOrEmpty(fid) || beginIndex < 1 || endIndex < 1) {
            return null;
        }
        String sql = String.format(SQL_QUERY_BY_INDEX_RANGE, escapeSqlLiteral(fid), beginIndex, endIndex);
        List<TBMessageBean> messageBeanList = DBTbOperator.getInstance().findBySql(TBMessageBean.class, sql);
        return ChatMessageHelper.getInstance().convertToMessagesReversed(messageBeanList);
    }

    /**
     * Reads the index of the first row the max-index query returns. The result is 0 when fid is
     * empty or no row exists.
     */
    public long getMaxIndex(String fid) {

        if (CommonUtils.isNullOrEmpty(fid)) {
            return 0;
        }
        long index = 0;
        String sql = String.format(MAX_INDEX_SQL, escapeSqlLiteral(fid));
        if (!CommonUtils.isNullOrEmpty(sql)) {
            List<TBMessageBean> messageBeanList
                    = DBTbOperator.getInstance().findBySql(TBMessageBean.class, sql);
            if (!CollectionUtils.isCollectionEmpty(messageBeanList)) {
                TBMessageBean tb = messageBeanList.get(0);
                if (tb != null) {
                    index = tb.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Same query and checks as getMessagesByIndexRange, but returns the raw rows, highest index
     * first.
     */
    public List<TBMessageBean> queryMessagesByIndexRange(String fid, long beginIndex, long endIndex) {

        if (CommonUtils.isNullOrEmpty(fid) || beginIndex < 1 || endIndex < 1) {
            return null;
        }
        String sql = String.format(SQL_QUERY_BY_INDEX_RANGE, escapeSqlLiteral(fid), beginIndex, endIndex);
        List<TBMessageBean> messageBeanList = DBTbOperator.getInstance().findBySql(TBMessageBean.class, sql);
        return messageBeanList;
    }

    public List<Message> getMessagesBefore(int pageNumber, String fid, String timeStamp) {

        String sql = SQL_QUERY_OLDER_PAGE;
        // pageNumber is only checked to be at least 1. It does not change the offset, which is
        // always 0.
        if (CommonUtils.hasEmptyValue(fid, timeStamp) || pageNumber < 1) {
            return null;
        }
        //this means return only one page,just get the older page
        List<TBMessageBean> messageBeanList = queryBySqlRange(fid, timeStamp, sql, 0, 20);
        return ChatMessageHelper.getInstance().convertToMessagesReversed(messageBeanList);
    }

    /**
     * A conversation with 20 rows or fewer is loaded whole in ascending order. A larger one gets
     * only the window around the searched message. A failed count reads as 0 and so takes the
     * load-all path.
     */
    public List<Message> getMessagesForSearch(String fid, String sendMsgId) {

        List<Message> resultList = new ArrayList<>();
        if (CommonUtils.hasEmptyValue(fid, sendMsgId)) {
            return resultList;
        }
        int size = countBySql(String.format(SQL_COUNT_BY_GROUP, escapeSqlLiteral(fid)));
        List<TBMessageBean> messageBeanList;
        if (size <= 20) {
            //query all
            messageBeanList = DBTbOperator.getInstance().findBySql(TBMessageBean.class, String.format(SQL_QUERY_ALL_ASC, escapeSqlLiteral(fid)));
        } else {

            //has more than 20 messages
            messageBeanList = queryAroundMessage(fid, sendMsgId);
        }

        return ChatMessageHelper.getInstance().convertToMessages(messageBeanList);
    }

    /**
     * True only when SentMessageStore has the id and its sendStatus is exactly 1.
     */
    public boolean isSendSucceeded(String sendMsgId) {
        if (CommonUtils.isNullOrEmpty(sendMsgId)) {
            return false;
        }
        boolean succeeded = false;
        TBMessageBean messageBean = SentMessageStore.getInstance().findBySendMsgId(sendMsgId);
        if (messageBean != null) {
            if (1 == messageBean.getSendStatus()) {
                succeeded = true;
            } else {
                succeeded = false;
            }
        } else {
            succeeded = false;
        }

        return succeeded;
    }

    /**
     * Looks up any existing row with the message's send id and merges it with the UI message
     * through BeanUtils. The old row may be null here. The result is saved through saveMessage, so
     * the recall check still applies.
     */
    public void updateMessage(Message imMessage) {

        if (imMessage == null) {
            return;
        }
        String formattedSql = String.format(sendMsgIdSql, escapeSqlLiteral(imMessage.getMsgSendId()));
        List<TBMessageBean> list = DBTbOperator.getInstance().findBySql(TBMessageBean.class, formattedSql);
        TBMessageBean oldMessageBean = null;
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            oldMessageBean = list.get(0);
        }
        TBMessageBean tbBean = BeanUtils.convertMessage2TBMessageBean(oldMessageBean, imMessage);
        if (tbBean != null) {
            saveMessage(tbBean);
        }

    }

    public void receiveJson(String strJson) {
        parseAndSave(strJson);
    }

    /**
     * 更新送达状态
     *
     * @param sendMsgId key
     * @param isSucc    true:发送成功
     */
    public void updateSendStatus(String sendMsgId, boolean isSucc) {
        if (CommonUtils.isNullOrEmpty(sendMsgId))
            return;

        synchronized (FailMessageStore.class) {
            // Success is stored as 1 and failure as 2, which is the same value isSendSucceeded
            // compares against.
            int status = isSucc ? 1 : 2;
            String sql = String.format(SQL_UPDATE_STATUS, status, escapeSqlLiteral(sendMsgId));
            DBTbOperator.getInstance().exeSql(sql);
        }
    }

    /**
     * 更新下标号
     *
     * @param sendMsgId 编号
     * @param index     下标
     */
    public void updateIndex(String sendMsgId, long index) {
        if (CommonUtils.isNullOrEmpty(sendMsgId)) {
            return;
        }
        synchronized (FailMessageStore.class) {
            // Takes the same FailMessageStore.class lock as updateSendStatus, so status and index
            // writes for a message are serialised with each other.
            String sql = String.format(SQL_UPDATE_INDEX, index, escapeSqlLiteral(sendMsgId));
            DBTbOperator.getInstance().exeSql(sql);
        }
    }

    private static class InstanceHolder {
        private static final ChatMessageDao INSTANCE = new ChatMessageDao();
    }

    /**
     * Saves one row on a separate thread, using the same recall check and the same lock as
     * saveOrUpdateMessage. Because it is an inner class, it must be created from a ChatMessageDao
     * instance.
     */
    public class SaveMessageThread extends Thread {

        private TBMessageBean bean;

        public SaveMessageThread(TBMessageBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            // Unlike saveMessage, this path does not reject a row whose send message id is empty.
            if (bean == null) {
                return;
            }
            TBMessageBean tbSentMessageStore = SentMessageStore.getInstance().findBySendMsgId(bean.getSendMsgId());
            if (tbSentMessageStore != null && 2 == tbSentMessageStore.getRecall_status()) {
                LogUtils2.log(" tb_message sendMsgIdTag ", "sent ok or recalled content=" + bean.getContent() + " sendMsgId=" + bean.getSendMsgId());
                return;
            }
            synchronized (ChatMessageDao.this) {
                LogUtils2.log(" tb_message sendMsgIdTag", "before saved content=" + bean.getContent() + " sendMsgId=" + bean.getSendMsgId());
                DBTbOperator.getInstance().saveOrUpdate(bean);
            }
        }

    }
}
