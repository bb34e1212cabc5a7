// Stand-in for the GDPR dialog library's preparation data.
package com.michaelflisar.gdprdialog.helper;

public class GDPRPreperationData {
}
