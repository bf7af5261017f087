/*
 * Runs a SQL request on its own thread, once or repeatedly, and reports the outcome through
 * ISendBack callbacks. One constructor picks the SOAP path and the other the form POST path, and
 * the shared SvrJson carries out both. Start launches the loop in run, which arms the inner
 * Timeout watchdog before each request. If a request outlasts m_nTimeout, the watchdog closes the
 * SvrJson connection and fires onTimeout, and the late result is dropped. The threads coordinate
 * only through the _nTimeSpent and _bRun fields, and callbacks run on the worker or watchdog
 * thread, not on the caller's.
 */
package mylib.JsonDB;

import java.nio.charset.Charset;

import mylib.myTime;

/**
 * 线程类，发送请求并通过回调返回结果
 */
public class myHttpSend implements Runnable{
    /**
     * onReceive gets a non-empty reply, onError gets either an empty string for an empty reply or
     * the exception text, and onTimeout is raised from the watchdog thread.
     */
    public interface ISendBack {
        public abstract void onReceive(myHttpSend sender, String data);
        public abstract void onError(myHttpSend sender, String error);
        public abstract void onTimeout(myHttpSend sender);
    }
    SvrJson    _svrJson = new SvrJson();
    Thread     _threadMain = null;
    boolean     _bIsWebservice = false;
    boolean    _bRun = false;
    /**
     * Start time of the last request in the selected clock's units; because it starts at 0, the
     * first pass sends at once.
     */
    long        _nSendTime = 0;
    /**
     * Shared with Timeout: 0 means idle, a positive value is the start time of the current
     * request, and -1 means that request timed out.
     */
    long        _nTimeSpent = 0;
    Timeout     _threadTimeout = null;

    boolean m_bCycled = false;
    int m_nCycleGap = 0;
    String m_sWsdl = "";
    String m_sNameSpace = "";

    String m_sUrl = "";
    
    String m_sid = "";
    String m_sql = "";
    boolean m_bLzma = false;
    Charset m_charsetRequ = Charset.defaultCharset(); 
    Charset m_charsetResp = Charset.defaultCharset(); 
    /**
     * Selects the clock: true uses myTime.GetCurTimeLong and false uses System.currentTimeMillis;
     * m_nCycleGap and m_nTimeout are measured in that clock's units.
     */
    boolean m_bIsSecond = true;

    //构造函数，请求目标地址、用户标识、SQL语句等 
    public myHttpSend(boolean bCycled, 
            int nCycleGap, int nTimeout,
            String sWsdl, 
            String sNameSpace, 
            String sid, 
            String sql)
    {
        _bIsWebservice = true;
        m_bCycled = bCycled;
        m_nCycleGap =  nCycleGap;
        m_nTimeout = nTimeout;
        m_sWsdl = sWsdl;
        m_sNameSpace = sNameSpace;
        m_sid = sid;
        m_sql = sql;
    }
    public myHttpSend(boolean bCycled, 
            int nCycleGap, int nTimeout,
            String sUrl, 
            String sid, 
            String sql, boolean  lzma, Charset  charsetRequ,Charset  charsetResp)
    {
        _bIsWebservice = false;
        m_bCycled = bCycled;
        m_nCycleGap =  nCycleGap;
        m_nTimeout = nTimeout;
        m_sUrl = sUrl;
        m_sid = sid;
        m_sql = sql;
        m_bLzma = lzma;
        m_charsetRequ = charsetRequ;
        m_charsetResp = charsetResp;
    }

    private ISendBack callBack = null;
    public void setSendBack(ISendBack callBack)
    {
        this.callBack = callBack;
    }

    public void SetIsSecond(boolean isSecond)
    {
        m_bIsSecond = isSecond;
    }
    public boolean GetIsSecond()
    {
        return m_bIsSecond;
    }

    public void EnableLogout(boolean bEnb)
    {
        _svrJson.EnableLogout(bEnb);
    }

    int  m_nTimeout;
    /**
     * If a worker thread already exists, this only sets _bRun; otherwise it starts the thread and
     * waits in 1 ms steps until the thread is alive.
     */
    public void Start()
    {
        _bRun = true;
        if (_threadTimeout == null)
            _threadTimeout = new Timeout();            
        Thread threadTmp = _threadMain;
        try{
            if (threadTmp == null)
            {
                _threadMain = new Thread(this);
                _threadMain.start();
                while (_threadMain.isAlive() != true)
                    Thread.sleep(1);
            }
        } catch( Exception e) {
        }
    }

    /**
     * Clears _bRun so that run exits after its current pass, stops and drops the watchdog, then
     * interrupts the worker.
     */
    public void Stop()
    {
        _bRun = false;
        if (_threadTimeout != null)
        {
            _threadTimeout.stopTimeout();
            _threadTimeout = null;
        }
        if (_threadMain != null)
        {
            try {
                Thread.sleep(1);
                _threadMain.interrupt();
                _threadMain = null;
            } catch( Exception e) {
            }
        }
    }

    @Override  
    public void run() {  // 耗时的方法 
        while (_bRun){
            // The 1 ms sleep keeps the loop from spinning at full speed between checks.
            try {Thread.sleep(1);} catch( Exception e) {}
            try {
                long now;
                if (GetIsSecond())
                	now = myTime.GetCurTimeLong();
                else
                	now = System.currentTimeMillis();
                // Example with the millisecond clock and a gap of 5000: after a send at 7000, a
                // pass at 12000 sends again, while a pass at 11999 waits.
                if (now - _nSendTime >= m_nCycleGap)
                {
                    _nSendTime = now;

                    // With an empty sid or sql nothing is sent and _bRun is left unchanged, so the
                    // loop keeps polling.
                    if (m_sid != null && !"".equals(m_sid))  
                        if (m_sql != null && !"".equals(m_sql))  
                        {
                            String sData;
                            // Arms the watchdog just before the blocking call, so that Timeout.run
                            // measures only the request itself.
                            _threadTimeout.startTimeout();
                            if (_bIsWebservice)
                                sData = _svrJson.RequestWebsvr(m_sWsdl, m_sNameSpace, m_sid, m_sql);
                            else
                                sData = _svrJson.RequestJsp(m_sUrl, m_sid, m_sql, m_bLzma, m_charsetRequ, m_charsetResp);
                            // A one-shot sender ends the loop here, after its single request,
                            // whatever the outcome.
                            if (!m_bCycled)
                                _bRun = false;
                            // Read before stopTimeout, which resets _nTimeSpent to 0 and would
                            // erase the -1 mark; a timed-out result gets no callback here because
                            // the watchdog raises onTimeout instead.
                            boolean bTimeouted = _threadTimeout.isTimeout();
                            _threadTimeout.stopTimeout();
                            if (!bTimeouted)
                            {
                                if (sData != null && !"".equals(sData))
                                {
                                    if (callBack != null)
                                        callBack.onReceive(this, sData);
                                }else {
                                    if (callBack != null)
                                        callBack.onError(this, "");
                                }
                            }
                        }
                }
            } catch( Exception e) {
                // A local copy, because Stop can set _threadTimeout to null from another thread.
                Timeout tmo = _threadTimeout;
                if (tmo != null)
                    tmo.stopTimeout();
                if (!m_bCycled)
                    _bRun = false;
                if (callBack != null)
                    callBack.onError(this, e.toString());
            }
        }
    }
    /**
     * Watchdog that runs on a second thread during a request and reads and writes the outer fields
     * directly.
     */
    class Timeout implements Runnable
    {
        Thread threadTimout = null;
        
        @Override  
        public void run() {  // 耗时的方法 
            // The loop runs only while a start time is set; stopTimeout sets it to 0 and the
            // thread returns.
            while (_nTimeSpent > 0)
            {
                try {Thread.sleep(1);} catch( Exception e) {}
                long now;
				if (GetIsSecond())
					now = myTime.GetCurTimeLong();
				else
					now = System.currentTimeMillis();
                if (_nTimeSpent > 0)
                    if (now - _nTimeSpent >= m_nTimeout)
                    {
                        // Marks the timeout before closing, so the worker sees -1 when the aborted
                        // request returns; the loop then ends because -1 is not above 0.
                        _nTimeSpent = -1;
                        if (_bIsWebservice)
                            _svrJson.WebsvrClose();
                        else
                            _svrJson.JspClose();
                        if (callBack != null)
                            callBack.onTimeout(myHttpSend.this);
                    }
            }
        }
        /**
         * _nTimeSpent is set before the thread starts so that its loop condition holds, and a
         * thread that is already running simply picks up the new start time.
         */
        protected void  startTimeout()  {
        	long now;
			if (GetIsSecond())
				now = myTime.GetCurTimeLong();
			else
				now = System.currentTimeMillis();
			_nTimeSpent = now;
            Thread thread = threadTimout;
            try{
                if (thread == null)
                {
                    threadTimout = new Thread(this);
                    threadTimout.start();
                    while (threadTimout.isAlive() != true)
                        Thread.sleep(1);
                }
            } catch(final Exception e) {
            }
        }

        /**
         * Clearing _nTimeSpent lets the watchdog loop end, and the interrupt cuts its 1 ms sleep
         * short.
         */
        protected void stopTimeout() {
            _nTimeSpent = 0;
            if (threadTimout != null)
            {
                try {
                    Thread.sleep(1);
                    threadTimout.interrupt();
                    threadTimout = null;
                } catch( Exception e) {
                }
            }
        }
        protected boolean isTimeout()
        {
            return -1 == _nTimeSpent;
        }
    }
}
