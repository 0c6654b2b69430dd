// Stand-in for the OCR SDK's bank-card scanner (no registry serves that SDK). Like the ID-card
// scanner stand-in, it can verify no LICENCE, so it finishes at once, cancelled.
package cn.cloudwalk.libproject;

public class CloudwalkBankCardOCRActivity extends OcrCameraActivity {
}
