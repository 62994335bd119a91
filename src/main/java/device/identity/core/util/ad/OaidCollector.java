package device.identity.core.util.ad;

/** The advertising-id collector under the identity module's name; see {@link app.device.id.util.oaid.OaidCollector}. */
public class OaidCollector extends app.device.id.util.oaid.OaidCollector {
}
