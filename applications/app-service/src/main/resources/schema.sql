-- Schemas
CREATE SCHEMA IF NOT EXISTS schsaf;
CREATE SCHEMA IF NOT EXISTS report;

-- Clients, products and business relationships
CREATE TABLE IF NOT EXISTS schsaf.tbl_client (
    id bigserial PRIMARY KEY,
    document_number varchar,
    full_name varchar,
    short_name varchar,
    mdm_key varchar,
    self_retainer_other_income varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_bank_account (
    id bigserial PRIMARY KEY,
    account_number varchar,
    account_type varchar,
    account_status varchar,
    bank_name varchar,
    customer_identification_number varchar,
    account_name varchar,
    currency varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_products (
    id bigserial PRIMARY KEY,
    name varchar,
    currency varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_products_modalities (
    id bigserial PRIMARY KEY,
    product_id bigint,
    acronym varchar,
    holder varchar,
    modality varchar,
    refund_by_prepayment varchar,
    sequence integer,
    state varchar,
    third_party varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_business_relationships (
    id bigserial PRIMARY KEY,
    days_with_cost bigint,
    days_without_cost bigint,
    moratorium_rate varchar,
    moratorium_rate_type varchar,
    operational_flow varchar,
    provider_rate numeric,
    provider_rate_type varchar,
    refund_display varchar,
    refund_negotiation varchar,
    refund_rate numeric,
    refund_rate_type varchar,
    remunerative_rate numeric,
    remunerative_rate_type varchar,
    special_business boolean,
    special_business_comments varchar,
    business_day_setting boolean,
    calculation_type varchar,
    end_date date,
    refund_by_prepayment varchar,
    state varchar,
    payer_id bigint,
    productmodality_id integer,
    provider_id bigint,
    third_party bigint,
    bank_account_id bigint
);

-- Invoices and obligations
CREATE TABLE IF NOT EXISTS schsaf.tbl_invoice_header (
    id bigserial PRIMARY KEY,
    application_number varchar,
    application_date date,
    payer_id bigint,
    provider_id bigint,
    days_with_cost bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_invoice (
    id bigserial PRIMARY KEY,
    invoice_header_id bigint,
    number varchar,
    number_svf varchar,
    issuance_date date
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_bank_drafts (
    id bigserial PRIMARY KEY,
    invoice_header_id bigint,
    application_date date
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_obligations (
    id bigserial PRIMARY KEY,
    client_id bigint,
    business_relationship_id integer,
    created_at date,
    invoice_due_date date,
    total_due_date date,
    net_due_date date,
    base integer,
    discount_rate numeric,
    fixed_remunerative_rate numeric,
    remunerative_rate numeric,
    prepayment_rate numeric,
    provider_rate numeric,
    invoice_value numeric,
    disbursement_value numeric,
    discount_value numeric,
    tax_value numeric,
    transfer_value numeric,
    principal_balance numeric,
    remunerative_balance numeric,
    moratorium_balance numeric,
    receivables_balance numeric DEFAULT 0,
    accrued_amortized numeric,
    accrued_remunerative numeric,
    accrued_moratorium numeric,
    state varchar,
    updated_at timestamp,
    invoice_number varchar,
    homologation_consecutive bigint,
    vpd_active boolean,
    vpd_refund_rate numeric,
    vpd_refund_value numeric,
    vpd_refund_display varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_obligation_invoice (
    obligation_id bigint,
    invoice_id bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_obligation_historical (
    id bigserial PRIMARY KEY,
    obligation_id bigint,
    nit varchar,
    number_obligation varchar,
    state varchar,
    fixed_remunerative_rate numeric,
    remunerative_rate numeric,
    remunerative_rate_adjust numeric,
    product_modality integer,
    created timestamp,
    date_adjust timestamp,
    causal_adjust varchar,
    start_date_rate date,
    end_date_rate date,
    slack_point numeric
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_obligation_historical_report (
    id bigserial PRIMARY KEY,
    obligation_id varchar,
    document_provider varchar,
    name_provider varchar,
    document_payer varchar,
    name_payer varchar,
    document_holder varchar,
    name_holder varchar,
    name_product varchar,
    modality varchar,
    currency varchar,
    number_obligation varchar,
    number_obligation_homologated varchar,
    number_document varchar,
    remunerative_rate numeric,
    remunerative_rate_type varchar,
    refund_rate numeric,
    refund_rate_type varchar,
    isrefundavailable boolean,
    discount_rate numeric,
    issuance_date date,
    invoice_value numeric,
    accrued_remunerative numeric,
    accrued_moratorium numeric,
    provider_rate numeric,
    product_modality_id bigint,
    gmf_value numeric,
    prepayment_rate numeric,
    last_update timestamp,
    account_payable numeric,
    vpd_active boolean,
    vpd_refund_value numeric,
    value_usury_rate numeric,
    created_at_obligation date,
    total_due_date date,
    net_due_date date,
    date_last_payment date,
    age_obligation integer,
    obligation_state varchar,
    disbursement_value numeric,
    discount_value numeric,
    accrued_amortized numeric,
    rft_value numeric,
    principal_balance numeric,
    remunerative_balance numeric,
    moratorium_balance numeric,
    receivables_balance numeric,
    creation_date date,
    id_product integer,
    early_payment_discount numeric,
    transfer_date date,
    disbursement_date date
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_enriched_obligation (
    id bigserial PRIMARY KEY,
    obligation_number varchar,
    product varchar,
    modality varchar,
    document_number_obliged varchar,
    name_obliged varchar,
    document_number_payer varchar,
    document_number_payer_digit varchar,
    name_payer varchar,
    document_number_provider varchar,
    name_provider varchar,
    state varchar,
    created_at date,
    net_due_date date,
    total_due_date date,
    vpd_active varchar,
    principal_balance numeric,
    remunerative_balance numeric,
    moratorium_balance numeric,
    automatic_debit_marker varchar,
    source varchar,
    selected_instruction boolean
);

-- Rates
CREATE TABLE IF NOT EXISTS schsaf.tbl_rate_type (
    id bigserial PRIMARY KEY,
    type_code varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_rate (
    id bigserial PRIMARY KEY,
    rate_type_id bigint,
    value numeric,
    start_date date,
    end_date date,
    value_usury_rate numeric,
    value_point_slack numeric,
    status varchar,
    created timestamp
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_rate_validity_history (
    id bigserial PRIMARY KEY,
    obligation_id bigint,
    start_date date,
    ending_date date,
    value numeric,
    state varchar,
    finance_charge_type_id bigint,
    description varchar,
    consecutive varchar,
    created_at timestamp,
    updated_at timestamp
);

-- Finance charges and process log
CREATE TABLE IF NOT EXISTS schsaf.tbl_finance_charges (
    id bigserial PRIMARY KEY,
    obligation_id bigint,
    finance_charge_type_id bigint,
    created_at timestamp,
    rate numeric,
    finance_charge_value numeric,
    principal_balance numeric,
    days_number integer,
    process_type varchar,
    uuid varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_process_log (
    id bigserial PRIMARY KEY,
    process_name varchar,
    process_date date,
    process_status varchar,
    process_date_init timestamp,
    process_date_fin timestamp,
    message_log varchar
);

-- Payments, payment instructions, payback drafts and receivables
CREATE TABLE IF NOT EXISTS schsaf.tbl_payment (
    id bigserial PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_payment_application (
    id bigserial PRIMARY KEY,
    application_id bigint,
    payment_date date,
    state varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_payment_instruction (
    id bigserial PRIMARY KEY,
    obligation_id bigint,
    payment_id bigint,
    forgiveness_id bigint,
    payment_distribution_id bigint,
    principal_value numeric,
    remunerative_value numeric,
    moratorium_value numeric,
    receivables_value numeric,
    state varchar,
    created_at timestamp,
    updated_at timestamp,
    payment_application_id bigint,
    portfolio_tolerance_value numeric,
    discount_for_amortize numeric,
    product_modality_sequence integer,
    total_value numeric,
    order_number integer,
    tolerance_value numeric,
    vpd_refund_value numeric
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_payback_drafts (
    id bigserial PRIMARY KEY,
    created_at timestamp,
    shared_discount_value numeric,
    rft_value numeric,
    gmf_value numeric,
    payback_draft_value numeric,
    state varchar,
    client_id bigint,
    type_client_beneficiary varchar,
    updated_at timestamp,
    payback_draft_type_id bigint,
    payment_instruction_id bigint,
    maintenance_id bigint,
    bank_account bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_receivable (
    id bigserial PRIMARY KEY,
    client_id bigint,
    obligation_id bigint,
    value numeric,
    paid_value numeric,
    state varchar,
    type varchar,
    description varchar,
    created_at timestamp,
    updated_at timestamp,
    maintenance_id bigint,
    payment_instruction_id bigint,
    payment_id bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_receivable_payment_details (
    id bigserial PRIMARY KEY,
    paid_value numeric,
    payment_date date,
    state varchar,
    created_at timestamp,
    receivable_id bigint,
    payment_application_id bigint
);

-- Maintenances and accounts payable
CREATE TABLE IF NOT EXISTS schsaf.tbl_maintenance (
    id bigserial PRIMARY KEY,
    maintenance_consecutive varchar,
    state varchar,
    created_at timestamp
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_maintenance_relationships (
    id_maintenance bigint,
    id_relationship bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_account_payable (
    id bigserial PRIMARY KEY,
    client_id bigint,
    obligation_id bigint,
    maintenance_id bigint,
    created_at timestamp,
    value numeric,
    paid_value numeric,
    state varchar,
    code_maintenance_type varchar,
    description varchar,
    updated_at timestamp,
    bank_account_id bigint,
    gmf numeric
);

-- Accounting
CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_account (
    id bigserial PRIMARY KEY,
    number varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_concept (
    id bigserial PRIMARY KEY,
    description varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_process (
    id bigserial PRIMARY KEY,
    description varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_event (
    id bigserial PRIMARY KEY,
    description varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_scenario (
    id bigserial PRIMARY KEY,
    description varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_transaction (
    id bigserial PRIMARY KEY,
    product_id bigint,
    process_id bigint,
    event_id bigint,
    scenario_id bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_movement (
    id bigserial PRIMARY KEY,
    transaction_id bigint,
    account_id bigint,
    concept_id bigint,
    nature varchar
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_movement_detail (
    id bigserial PRIMARY KEY,
    movement_id bigint,
    value numeric,
    created_at timestamp,
    nit varchar,
    obligation_id bigint
);

CREATE TABLE IF NOT EXISTS schsaf.tbl_accounting_balance (
    id bigserial PRIMARY KEY,
    account_number varchar,
    value numeric,
    created_at date,
    nit varchar,
    nature varchar,
    movement_value numeric,
    last_update timestamp
);

-- Reports
CREATE TABLE IF NOT EXISTS report.json_report (
    id bigserial PRIMARY KEY,
    start_date date,
    end_date date,
    description varchar,
    created_at timestamp,
    json_data text
);

CREATE TABLE IF NOT EXISTS report.report_conciliation_finance_charge (
    id bigserial PRIMARY KEY,
    type varchar,
    created_at date,
    client_nit varchar,
    obligation_number varchar,
    value numeric,
    process varchar,
    client_nit_account varchar,
    obligation_number_account varchar,
    account varchar,
    value_account numeric,
    difference numeric
);

-- Functions
CREATE OR REPLACE FUNCTION schsaf.date_valid_range(start_date date, ending_date date, range_start date, range_end date)
RETURNS boolean
LANGUAGE sql
AS 'SELECT start_date <= range_end AND ending_date >= range_start';

-- Accounting views
CREATE OR REPLACE VIEW schsaf.view_accounting_movement AS
SELECT tam.id,
       tac.description AS concept_description,
       tam.concept_id,
       tam.nature,
       tae.description AS event_description,
       tat.event_id,
       tas.description AS scenario_description,
       tat.scenario_id,
       tap.description AS process_description,
       tat.process_id,
       tat.product_id
FROM schsaf.tbl_accounting_movement tam
JOIN schsaf.tbl_accounting_transaction tat ON tat.id = tam.transaction_id
JOIN schsaf.tbl_accounting_concept tac ON tac.id = tam.concept_id
JOIN schsaf.tbl_accounting_event tae ON tae.id = tat.event_id
JOIN schsaf.tbl_accounting_scenario tas ON tas.id = tat.scenario_id
JOIN schsaf.tbl_accounting_process tap ON tap.id = tat.process_id;

CREATE OR REPLACE VIEW schsaf.view_accounting_movement_detail_data AS
SELECT tamd.value,
       CAST(tamd.created_at AS date) AS created_at,
       tamd.nit,
       tam.nature,
       taa.number AS account_number
FROM schsaf.tbl_accounting_movement_detail tamd
JOIN schsaf.tbl_accounting_movement tam ON tam.id = tamd.movement_id
JOIN schsaf.tbl_accounting_account taa ON taa.id = tam.account_id;

CREATE OR REPLACE VIEW schsaf.view_accounting_movement_detail_info AS
SELECT tamd.id,
       tamd.movement_id,
       tat.product_id,
       tp.name AS product,
       tap.description AS process,
       tae.description AS event,
       tas.description AS scenery,
       taa.number AS account_number,
       tam.nature AS account_nature,
       tac.description AS concept,
       tamd.value,
       tamd.created_at,
       tamd.nit,
       tamd.obligation_id
FROM schsaf.tbl_accounting_movement_detail tamd
JOIN schsaf.tbl_accounting_movement tam ON tam.id = tamd.movement_id
JOIN schsaf.tbl_accounting_transaction tat ON tat.id = tam.transaction_id
JOIN schsaf.tbl_accounting_account taa ON taa.id = tam.account_id
JOIN schsaf.tbl_accounting_concept tac ON tac.id = tam.concept_id
JOIN schsaf.tbl_products tp ON tp.id = tat.product_id
JOIN schsaf.tbl_accounting_process tap ON tap.id = tat.process_id
JOIN schsaf.tbl_accounting_event tae ON tae.id = tat.event_id
JOIN schsaf.tbl_accounting_scenario tas ON tas.id = tat.scenario_id;

CREATE OR REPLACE VIEW schsaf.view_accounting_movements_summary AS
SELECT tamd.id,
       tamd.movement_id,
       tp.name AS product,
       tap.description AS process,
       tae.description AS event,
       tas.description AS scenery,
       taa.number AS account,
       tam.nature AS type,
       tac.description AS concept,
       tamd.value,
       tamd.created_at,
       tamd.obligation_id,
       tamd.nit
FROM schsaf.tbl_accounting_movement_detail tamd
JOIN schsaf.tbl_accounting_movement tam ON tam.id = tamd.movement_id
JOIN schsaf.tbl_accounting_transaction tat ON tat.id = tam.transaction_id
JOIN schsaf.tbl_accounting_account taa ON taa.id = tam.account_id
JOIN schsaf.tbl_accounting_concept tac ON tac.id = tam.concept_id
JOIN schsaf.tbl_products tp ON tp.id = tat.product_id
JOIN schsaf.tbl_accounting_process tap ON tap.id = tat.process_id
JOIN schsaf.tbl_accounting_event tae ON tae.id = tat.event_id
JOIN schsaf.tbl_accounting_scenario tas ON tas.id = tat.scenario_id;

-- Maintenance views
CREATE OR REPLACE VIEW schsaf.view_maintenance_info AS
SELECT tm.id,
       tm.maintenance_consecutive,
       tm.state,
       tm.created_at
FROM schsaf.tbl_maintenance tm;

-- Obligation views
CREATE OR REPLACE VIEW schsaf.view_obligation_report AS
SELECT row_number() OVER (PARTITION BY tob.client_id
           ORDER BY tob.total_due_date, tob.net_due_date, tob.created_at, tob.id) AS obligation_order,
       tob.id,
       ti.number_svf AS number,
       ti.number AS invoice_number,
       tob.invoice_due_date AS invoice_date,
       tih.application_date AS disbursement_date,
       tob.created_at,
       tob.net_due_date,
       tob.total_due_date,
       tob.client_id,
       tob.base,
       tob.discount_rate,
       tob.remunerative_rate,
       tob.fixed_remunerative_rate,
       tob.prepayment_rate,
       tob.invoice_value,
       tob.disbursement_value,
       tob.discount_value,
       tob.transfer_value,
       tob.tax_value,
       tob.principal_balance,
       tob.remunerative_balance,
       tob.moratorium_balance,
       tob.receivables_balance,
       tob.accrued_amortized,
       tob.accrued_remunerative,
       tob.accrued_moratorium,
       tob.state,
       tob.homologation_consecutive,
       tob.vpd_active,
       tob.vpd_refund_rate,
       tob.vpd_refund_value,
       tob.vpd_refund_display AS refund_display,
       tpm.modality,
       tp.name AS product,
       tc.document_number AS document_obligation,
       tc.short_name AS name_obligation,
       tcp.document_number AS document_payer,
       tcp.short_name AS name_payer,
       tcp.full_name AS full_name_payer,
       tcv.document_number AS document_provider,
       tcv.short_name AS name_provider,
       tcv.full_name AS full_name_provider
FROM schsaf.tbl_obligations tob
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tc ON tc.id = tob.client_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id;

CREATE OR REPLACE VIEW schsaf.view_obligations AS
SELECT tob.id,
       tob.id AS obligation_id,
       ti.number_svf AS obligation_number,
       tob.state,
       tob.created_at AS placement_date,
       tob.net_due_date,
       tob.total_due_date,
       tob.remunerative_rate,
       tob.fixed_remunerative_rate,
       tob.provider_rate,
       tob.discount_rate AS amortization_rate,
       tob.prepayment_rate,
       tob.vpd_active,
       tob.invoice_value AS initial_capital,
       tob.principal_balance,
       tob.remunerative_balance,
       tob.moratorium_balance,
       tob.receivables_balance,
       tob.accrued_amortized,
       tob.vpd_refund_rate AS vpd_rate,
       tob.vpd_refund_value AS vpd_value,
       tp.id AS product_id,
       CURRENT_DATE AS consultation_date,
       tob.client_id,
       tc.document_number,
       tc.full_name,
       tc.short_name,
       tih.provider_id,
       tcv.document_number AS nit_provider,
       tcv.full_name AS name_provider,
       tcv.short_name AS short_name_provider,
       tih.payer_id,
       tcp.document_number AS nit_payer,
       tcp.full_name AS name_payer,
       tcp.short_name AS short_name_payer,
       tp.name AS product_name,
       tpm.modality,
       tpm.sequence,
       ti.number AS numbers_invoice,
       tob.homologation_consecutive AS numbers_obligation_homologated,
       tob.discount_rate,
       tob.discount_value,
       tob.accrued_remunerative,
       tob.accrued_moratorium,
       tob.base,
       cxc.value AS cxc,
       tob.principal_balance + tob.remunerative_balance + tob.moratorium_balance
           + tob.receivables_balance AS total_value,
       CASE WHEN tob.state = 'CANCELED' THEN CAST(tob.updated_at AS date) END AS canceled_date,
       pbd.shared_discount_value
FROM schsaf.tbl_obligations tob
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tc ON tc.id = tob.client_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id
LEFT JOIN (SELECT tr.obligation_id, SUM(tr.value - tr.paid_value) AS value
           FROM schsaf.tbl_receivable tr
           WHERE tr.state IN ('CREATED', 'PAID_PARTIAL')
           GROUP BY tr.obligation_id) cxc ON cxc.obligation_id = tob.id
LEFT JOIN (SELECT tpi.obligation_id, SUM(tpd.shared_discount_value) AS shared_discount_value
           FROM schsaf.tbl_payback_drafts tpd
           JOIN schsaf.tbl_payment_instruction tpi ON tpi.id = tpd.payment_instruction_id
           WHERE tpd.state IN ('PENDING', 'PAYED_DRAFT')
           GROUP BY tpi.obligation_id) pbd ON pbd.obligation_id = tob.id;

CREATE OR REPLACE VIEW schsaf.view_obligations_info AS
SELECT tob.id AS obligation_id,
       ti.number_svf AS numbers_obligation,
       tob.state AS obligation_state,
       tob.created_at AS placement_date,
       tob.net_due_date,
       tob.total_due_date,
       tob.remunerative_rate,
       tob.discount_rate AS amortization_rate,
       tob.vpd_active,
       tob.invoice_value AS initial_capital,
       tob.principal_balance,
       tob.remunerative_balance,
       tob.moratorium_balance,
       tob.receivables_balance,
       tob.accrued_amortized,
       tob.vpd_refund_rate AS vpd_rate,
       tob.vpd_refund_value AS vpd_value,
       tfac.value AS moratorium_rate,
       tob.base,
       tih.days_with_cost,
       tp.id AS product_id,
       CURRENT_DATE AS consultation_date,
       tob.client_id,
       tc.document_number AS nit_client,
       tc.short_name AS name_client,
       tih.provider_id,
       tcv.document_number AS nit_provider,
       tcv.short_name AS name_provider,
       tih.payer_id,
       tcp.document_number AS nit_payer,
       tcp.short_name AS name_payer,
       tcp.full_name AS full_name_payer,
       tp.name AS product_name,
       tpm.modality,
       ti.number AS numbers_invoice,
       tob.homologation_consecutive AS numbers_obligation_homologated,
       pay.date_first_payment,
       pay.date_last_payment,
       CAST(tob.net_due_date - tob.created_at AS varchar) AS net_days,
       CAST(CURRENT_DATE - tob.created_at AS varchar) AS age_of_obligation,
       tob.discount_rate,
       tob.discount_value,
       tm.id AS id_maintenance,
       tm.maintenance_consecutive,
       tm.created_at AS maintenance_date,
       CAST(tm.created_at AS date) > tob.net_due_date AS isafter
FROM schsaf.tbl_obligations tob
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tc ON tc.id = tob.client_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id
LEFT JOIN (SELECT tpi.obligation_id, MIN(tpa.payment_date) AS date_first_payment,
                  MAX(tpa.payment_date) AS date_last_payment
           FROM schsaf.tbl_payment_instruction tpi
           JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
           WHERE tpi.state = 'APPLIED'
           GROUP BY tpi.obligation_id) pay ON pay.obligation_id = tob.id
LEFT JOIN (SELECT tr.value
           FROM schsaf.tbl_rate tr
           JOIN schsaf.tbl_rate_type trt ON trt.id = tr.rate_type_id
           WHERE trt.type_code = 'TFAC' AND CURRENT_DATE BETWEEN tr.start_date AND tr.end_date
           ORDER BY tr.start_date DESC
           LIMIT 1) tfac ON true
LEFT JOIN schsaf.tbl_maintenance_relationships tmr ON tmr.id_relationship = tob.id
LEFT JOIN schsaf.tbl_maintenance tm ON tm.id = tmr.id_maintenance;

CREATE OR REPLACE VIEW schsaf.view_client_invoice_obligation AS
SELECT tob.id,
       tc.document_number AS nit_client,
       tc.short_name AS name_client,
       tcv.document_number AS nit_provider,
       tcv.short_name AS name_provider,
       tcp.document_number AS nit_payer,
       tcp.short_name AS name_payer,
       tp.name AS product_name,
       tpm.modality,
       ti.number AS number_invoice,
       ti.number_svf AS number_obligation,
       pay.date_first_payment,
       pay.date_last_payment,
       tfac.value AS moratorium_rate,
       tih.application_date AS disbursement_date,
       tih.days_with_cost
FROM schsaf.tbl_obligations tob
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tc ON tc.id = tob.client_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id
LEFT JOIN (SELECT tpi.obligation_id, MIN(tpa.payment_date) AS date_first_payment,
                  MAX(tpa.payment_date) AS date_last_payment
           FROM schsaf.tbl_payment_instruction tpi
           JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
           WHERE tpi.state = 'APPLIED'
           GROUP BY tpi.obligation_id) pay ON pay.obligation_id = tob.id
LEFT JOIN (SELECT tr.value
           FROM schsaf.tbl_rate tr
           JOIN schsaf.tbl_rate_type trt ON trt.id = tr.rate_type_id
           WHERE trt.type_code = 'TFAC' AND CURRENT_DATE BETWEEN tr.start_date AND tr.end_date
           ORDER BY tr.start_date DESC
           LIMIT 1) tfac ON true;

CREATE OR REPLACE VIEW schsaf.view_obligation_rate_payment_info AS
SELECT tob.id,
       tob.total_due_date,
       CAST(tfac.value AS double precision) AS moratorium_rate,
       pay.date_first_payment,
       pay.date_last_payment
FROM schsaf.tbl_obligations tob
LEFT JOIN (SELECT tpi.obligation_id, MIN(tpa.payment_date) AS date_first_payment,
                  MAX(tpa.payment_date) AS date_last_payment
           FROM schsaf.tbl_payment_instruction tpi
           JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
           WHERE tpi.state = 'APPLIED'
           GROUP BY tpi.obligation_id) pay ON pay.obligation_id = tob.id
LEFT JOIN (SELECT tr.value
           FROM schsaf.tbl_rate tr
           JOIN schsaf.tbl_rate_type trt ON trt.id = tr.rate_type_id
           WHERE trt.type_code = 'TFAC' AND CURRENT_DATE BETWEEN tr.start_date AND tr.end_date
           ORDER BY tr.start_date DESC
           LIMIT 1) tfac ON true;

CREATE OR REPLACE VIEW schsaf.view_obligations_historical_report AS
SELECT CAST(tob.id AS varchar) AS obligation_id,
       tcv.document_number AS document_provider,
       tcv.full_name AS name_provider,
       tcp.document_number AS document_payer,
       tcp.full_name AS name_payer,
       tc.document_number AS document_holder,
       tc.full_name AS name_holder,
       tp.name AS name_product,
       tpm.modality,
       tp.currency,
       ti.number_svf AS number_obligation,
       CAST(tob.homologation_consecutive AS varchar) AS number_obligation_homologated,
       ti.number AS number_document,
       tob.remunerative_rate,
       tbr.remunerative_rate_type,
       tbr.refund_rate,
       tbr.refund_rate_type,
       tob.vpd_active AS isrefundavailable,
       tob.discount_rate,
       ti.issuance_date,
       tob.invoice_value,
       tob.accrued_remunerative,
       tob.accrued_moratorium,
       tob.provider_rate,
       tbr.productmodality_id AS product_modality_id,
       pbd.gmf_value,
       tob.prepayment_rate,
       tob.updated_at AS last_update,
       tap.value AS account_payable,
       tob.vpd_active,
       tob.vpd_refund_value,
       tfac.value_usury_rate,
       tob.created_at AS created_at_obligation,
       tob.total_due_date,
       tob.net_due_date,
       pay.date_last_payment,
       CURRENT_DATE - tob.created_at AS age_obligation,
       tob.state AS obligation_state,
       tob.disbursement_value,
       tob.discount_value,
       tob.accrued_amortized,
       pbd.rft_value,
       tob.principal_balance,
       tob.remunerative_balance,
       tob.moratorium_balance,
       tob.receivables_balance,
       CURRENT_DATE AS creation_date,
       tp.id AS id_product,
       pbd.shared_discount_value AS early_payment_discount,
       tob.created_at AS transfer_date,
       tih.application_date AS disbursement_date
FROM schsaf.tbl_obligations tob
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tc ON tc.id = tob.client_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id
LEFT JOIN (SELECT tpi.obligation_id, MAX(tpa.payment_date) AS date_last_payment
           FROM schsaf.tbl_payment_instruction tpi
           JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
           WHERE tpi.state = 'APPLIED'
           GROUP BY tpi.obligation_id) pay ON pay.obligation_id = tob.id
LEFT JOIN (SELECT tpi.obligation_id, SUM(tpd.shared_discount_value) AS shared_discount_value,
                  SUM(tpd.rft_value) AS rft_value, SUM(tpd.gmf_value) AS gmf_value
           FROM schsaf.tbl_payback_drafts tpd
           JOIN schsaf.tbl_payment_instruction tpi ON tpi.id = tpd.payment_instruction_id
           WHERE tpd.state IN ('PENDING', 'PAYED_DRAFT')
           GROUP BY tpi.obligation_id) pbd ON pbd.obligation_id = tob.id
LEFT JOIN (SELECT ap.obligation_id, SUM(ap.value) AS value
           FROM schsaf.tbl_account_payable ap
           WHERE ap.state = 'PENDING'
           GROUP BY ap.obligation_id) tap ON tap.obligation_id = tob.id
LEFT JOIN (SELECT tr.value_usury_rate
           FROM schsaf.tbl_rate tr
           JOIN schsaf.tbl_rate_type trt ON trt.id = tr.rate_type_id
           WHERE trt.type_code = 'TFAC' AND CURRENT_DATE BETWEEN tr.start_date AND tr.end_date
           ORDER BY tr.start_date DESC
           LIMIT 1) tfac ON true;

-- Payback draft and refund views
CREATE OR REPLACE VIEW schsaf.view_payback_draft_info AS
SELECT tpd.id,
       tcv.document_number AS provider_id,
       tcv.full_name AS provider_name,
       tcv.short_name AS provider_short_name,
       tcp.document_number AS payer_id,
       tcp.full_name AS payer_name,
       tcp.short_name AS payer_short_name,
       tcb.document_number AS beneficiary_id,
       tcb.full_name AS beneficiary_name,
       tcb.short_name AS beneficiary_short_name,
       CAST(tpa.payment_date AS timestamp) AS payment_date_time,
       tp.name AS product_name,
       tpm.modality,
       CAST(tpa.application_id AS varchar) AS payment_number,
       ti.number_svf AS number_obligation,
       tob.invoice_value AS initial_capital,
       tpd.shared_discount_value AS value_without_deductible,
       tpd.payback_draft_value AS payback_draft_net_value,
       tpd.rft_value AS rtf_value,
       tpd.state,
       tpd.payback_draft_type_id,
       tpd.maintenance_id,
       tpd.gmf_value
FROM schsaf.tbl_payback_drafts tpd
LEFT JOIN schsaf.tbl_client tcb ON tcb.id = tpd.client_id
LEFT JOIN schsaf.tbl_payment_instruction tpi ON tpi.id = tpd.payment_instruction_id
LEFT JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
LEFT JOIN schsaf.tbl_obligations tob ON tob.id = tpi.obligation_id
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id;

CREATE OR REPLACE VIEW schsaf.view_refund_advance_payment_info AS
SELECT tpd.rft_value AS rtf_value,
       tpd.state AS payback_drafts_state,
       tcv.document_number AS nit_provider,
       tcv.full_name AS name_provider,
       tcv.short_name AS provider_short_name,
       tcp.document_number AS nit_payer,
       tcp.full_name AS name_payer,
       tcp.short_name AS payer_short_name,
       tcb.document_number AS nit_beneficiary,
       tcb.full_name AS name_beneficiary,
       tcb.short_name AS beneficiary_short_name,
       tpa.payment_date,
       CAST(tpa.application_id AS varchar) AS number_payment_application,
       ti.number_svf AS number_obligation,
       tp.name AS product_name,
       tpm.modality,
       tob.invoice_value AS initial_capital,
       tpi.discount_for_amortize,
       tob.state,
       tpa.state AS payment_state,
       tpi.id,
       tih.payer_id
FROM schsaf.tbl_payment_instruction tpi
JOIN schsaf.tbl_payment_application tpa ON tpa.id = tpi.payment_application_id
JOIN schsaf.tbl_obligations tob ON tob.id = tpi.obligation_id
LEFT JOIN schsaf.tbl_payback_drafts tpd ON tpd.payment_instruction_id = tpi.id
LEFT JOIN schsaf.tbl_client tcb ON tcb.id = tpd.client_id
LEFT JOIN schsaf.tbl_obligation_invoice toi ON toi.obligation_id = tob.id
LEFT JOIN schsaf.tbl_invoice ti ON ti.id = toi.invoice_id
LEFT JOIN schsaf.tbl_invoice_header tih ON tih.id = ti.invoice_header_id
LEFT JOIN schsaf.tbl_business_relationships tbr ON tbr.id = tob.business_relationship_id
LEFT JOIN schsaf.tbl_products_modalities tpm ON tpm.id = tbr.productmodality_id
LEFT JOIN schsaf.tbl_products tp ON tp.id = tpm.product_id
LEFT JOIN schsaf.tbl_client tcp ON tcp.id = tih.payer_id
LEFT JOIN schsaf.tbl_client tcv ON tcv.id = tih.provider_id;
