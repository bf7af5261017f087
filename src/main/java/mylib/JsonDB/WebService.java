/*
 * Wraps one ksoap2 SOAP 1.1 call: invokeServer packs string parameters into a request, posts it to
 * the given address and returns the reply as text, or an empty string on any error. The envelope
 * is kept and reused between calls, while each call gets a new transport.
 */
package mylib.JsonDB;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService调用封装
 */
public class WebService {
    boolean  _bLogout = false;
    /** Transport object used to call the server. */
    HttpTransportSE ht = null;
    /** Envelope object used to make the call to the server. */
    SoapSerializationEnvelope envelope = null;
    
    public void EnableLogout(boolean bEnb)
    {
        _bLogout = bEnb;
    }
    public void abort()
    {
        if (ht != null)
        {
            ht = null;
        }
    }
    public String invokeServer(String urlWsdl, String nameSpace, String method, LinkedHashMap<String, String>  params)
    {
        // Properties are added in the map's iteration order, which for a LinkedHashMap is
        // insertion order.
        SoapObject request= new SoapObject(nameSpace, method);
        if(params!=null){
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();  
            while(it.hasNext())
            { 
                Map.Entry<String, String> ent = it.next();
                String key = ent.getKey(); 
                String value = ent.getValue();
                request.addProperty(key, value);
            }
        }
        if (envelope == null)
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
        // dotNet and the output object are set on every call because the envelope may be reused.
        envelope.dotNet= true;
        envelope.setOutputSoapObject(request);

        // Drops the previous call's transport before a new one replaces it.
        abort();
        ht = new HttpTransportSE(urlWsdl);
        String s;
        try{
            ht.debug = false;
            ht.call(null, envelope);
            if(ht.debug){
                System.out.println("dump >> " + ht.responseDump); 
            }
            // A reply that is not a single primitive fails this cast and falls into the catch,
            // which yields an empty string.
            SoapPrimitive response= (SoapPrimitive)envelope.getResponse();
            s=response.toString();
        } catch ( Exception e) {
            if (_bLogout)
                e.printStackTrace(); 
            s="";
        }
        return s;
    }
}
